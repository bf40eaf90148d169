// Stand-in for the telecom iGame SDK's analytics: it only logs the calls.
package cn.egame.terminal.sdk.log;

import android.content.Context;
import android.util.Log;

/**
 * Neither method keeps any state.
 */
public class EgameAgent {
    public static void onResume(Context context) {
        Log.d("EgameAgent", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.d("EgameAgent", "onPause " + context);
    }
}
