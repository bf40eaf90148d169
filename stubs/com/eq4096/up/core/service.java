// Stand-in for the UP core, the host program that loads this plug-in: the flags that plug-ins record.
package com.eq4096.up.core;

import org.json.JSONObject;

/**
 * One static object, empty at start.
 */
public class service {
    public static JSONObject config = new JSONObject();
}
