// Stand-in for the telecom iGame billing SDK. It takes no payment: pay answers unpaid through
// payFailed unless a test has called answerForTest. exit asks through a dialog, and moreGame
// shows a plain dialog in place of the SDK's more-game screen.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import java.util.HashMap;

/**
 * pay answers at once on the caller's thread with a copy of the params. The static answer picks
 * the callback, so an answerForTest setting lasts until it is changed again.
 */
public class EgamePay {
    /** The error code of payFailed: nothing was paid. */
    public static final int UNPAID = -1;
    public static final int FAILED = 0, SUCCESS = 1, CANCEL = 2;
    private static int answer = FAILED;

    /** Only a test calls this, to make pay answer success or cancel. */
    public static void answerForTest(int outcome) {
        answer = outcome;
    }

    public static void init(Activity act) {
        Log.d("EgamePay", "init " + act);
    }

    public static void pay(Activity act, HashMap<String, String> params, EgamePayListener listener) {
        // The result echoes what the game asked to pay for.
        HashMap<String, String> result = new HashMap<String, String>(params);
        if (answer == SUCCESS)
            listener.paySuccess(result);
        else if (answer == CANCEL)
            listener.payCancel(result);
        else
            listener.payFailed(result, UNPAID);
    }

    public static void moreGame(Activity act) {
        new AlertDialog.Builder(act).setTitle("More games").setPositiveButton(android.R.string.ok, null).show();
    }

    public static void exit(Activity act, final EgameExitListener listener) {
        new AlertDialog.Builder(act).setMessage("Exit the game?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.exit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                    }
                }).show();
    }
}
