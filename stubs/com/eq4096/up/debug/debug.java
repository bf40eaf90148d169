// Stand-in for the UP core's log, the host program that loads this plug-in.
package com.eq4096.up.debug;

import android.util.Log;

/**
 * Logs under the tag UP.
 */
public class debug {
    public static void out(String msg) {
        Log.d("UP", msg);
    }
}
