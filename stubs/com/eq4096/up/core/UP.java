// Stand-in for the UP core, the host program that loads this plug-in: it holds the game's activity.
package com.eq4096.up.core;

import android.app.Activity;

/**
 * Null until a caller sets it.
 */
public class UP {
    public static Activity act;
}
