/*
 * Checks TelIGamePay under Robolectric against the stub EgamePay. Each test starts from a fresh
 * activity in UP.act, an empty service.config, a stub set to fail and a new plug-in. It then sends
 * JSON requests through exec and reads the replies that one BiConsumer collects. A payment outcome
 * is chosen with answerForTest before exec, because the stub answers at once. The more_game and
 * exit_game dialogs are found through ShadowAlertDialog, and exit replies only after a button is
 * clicked and the main looper is idled.
 */
package com.eq4096.up.tel_igame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;

import com.eq4096.up.core.UP;
import com.eq4096.up.core.service;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TelIGamePayTest {
    /**
     * The string is left open after the item name, so each test appends its own optional data keys
     * and the closing braces; for example, PAY + "}}" is the bare request.
     */
    private static final String PAY = "{\"method\":\"pay\",\"uid\":7,\"data\":{\"igame_itemname\":\"100 coins\"";
    private Activity act;
    private TelIGamePay plugin;
    private final List<String> results = new ArrayList<String>();
    private final List<Integer> rets = new ArrayList<Integer>();
    /**
     * Both lists grow in step, one entry per reply, and onlyReply takes entries from the front.
     */
    private final BiConsumer<String, Integer> reply = (result, ret) -> {
        results.add(result);
        rets.add(ret);
    };

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        UP.act = act;
        service.config = new JSONObject();
        // The stub's answer is static, so it is reset here; otherwise a SUCCESS or CANCEL set by
        // an earlier test would carry over.
        EgamePay.answerForTest(EgamePay.FAILED);
        // The plug-in is built after UP.act is set, so construction already records pay_tel_igame,
        // which initRunsOnceUntilDestroyed relies on.
        plugin = new TelIGamePay();
    }

    private JSONObject exec(String src) throws Exception {
        plugin.exec(src, reply);
        return onlyReply();
    }

    /** The one reply sent so far, its ret checked against the callback's. */
    private JSONObject onlyReply() throws Exception {
        assertEquals(1, results.size());
        JSONObject json = new JSONObject(results.remove(0));
        // The ret passed to the callback must equal the ret field inside the JSON result.
        assertEquals(json.getInt("ret"), (int) rets.remove(0));
        return json;
    }

    @Test
    public void getInfoNamesThePluginAndItsMethods() throws Exception {
        JSONObject info = new JSONObject(plugin.getInfo());
        assertEquals("TEL_IGAME", info.getString("name"));
        assertEquals("[\"pay\",\"more_game\",\"exit_game\"]", info.getJSONArray("support").toString());
    }

    @Test
    public void paySuccessRepliesTheSdkResultWithTheRequest() throws Exception {
        EgamePay.answerForTest(EgamePay.SUCCESS);
        // The request's own ret of 9 is not carried into the reply, which gives 0 for success.
        JSONObject json = exec(PAY + ",\"igame_cpparams\":\"p1\",\"igame_price\":\"2\",\"igame_priority\":\"third\"},\"ret\":9}");
        assertEquals("pay_result", json.getString("method"));
        assertEquals(0, json.getInt("ret"));
        assertEquals(7, json.getInt("uid"));
        assertEquals("100 coins", json.getString("toolsAlias"));
        assertEquals("p1", json.getString("cpParams"));
        assertEquals("2", json.getString("toolsPrice"));
        assertEquals("third", json.getString("priority"));
    }

    @Test
    public void payFailureAndCancelReplyRetMinusTwo() throws Exception {
        JSONObject failed = exec(PAY + "}}");
        assertEquals("pay_result", failed.getString("method"));
        assertEquals(-2, failed.getInt("ret"));
        // For a failure, error holds the stub's integer code from payFailed, while a cancel below
        // gives the string usercancelled.
        assertEquals(EgamePay.UNPAID, failed.getInt("error"));
        // Optional keys absent from the request do not reach the SDK.
        assertEquals("100 coins", failed.getString("toolsAlias"));
        assertFalse(failed.has("cpParams") || failed.has("toolsPrice") || failed.has("priority"));

        EgamePay.answerForTest(EgamePay.CANCEL);
        JSONObject cancelled = exec(PAY + "}}");
        assertEquals(-2, cancelled.getInt("ret"));
        assertEquals("usercancelled", cancelled.getString("error"));
    }

    @Test
    public void payWithoutItemFailsAndUnknownRequestsGetNoReply() throws Exception {
        // Neither request has igame_itemname. The first has no data at all and gets error
        // noitemname; the second still answers pay_result with ret -2.
        assertEquals("noitemname", exec("{\"method\":\"pay\"}").getString("error"));
        JSONObject json = exec("{\"method\":\"pay\",\"data\":{\"igame_price\":\"2\"}}");
        assertEquals("pay_result", json.getString("method"));
        assertEquals(-2, json.getInt("ret"));
        // An unsupported method and input that is not JSON each produce no reply at all, not even
        // an error reply.
        plugin.exec("{\"method\":\"refund\"}", reply);
        plugin.exec("not json", reply);
        assertTrue(results.isEmpty());
    }

    @Test
    public void moreGameRepliesAndOpensTheScreen() throws Exception {
        assertEquals(0, exec("{\"method\":\"more_game\"}").getInt("ret"));
        // The stub's moreGame shows a dialog, so the latest dialog being shown proves that the
        // call reached the SDK.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void exitGameConfirmedFinishesAndDeclinedReplies() throws Exception {
        plugin.exec("{\"method\":\"exit_game\"}", reply);
        // exit_game replies only from the dialog's buttons, so nothing arrives before a click.
        assertTrue(results.isEmpty());
        click(DialogInterface.BUTTON_NEGATIVE);
        // Declining replies ret -1 and leaves the activity running; confirming below replies 0 and
        // finishes it.
        assertEquals(-1, onlyReply().getInt("ret"));
        assertFalse(act.isFinishing());

        plugin.exec("{\"method\":\"exit_game\"}", reply);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, onlyReply().getInt("ret"));
        assertTrue(act.isFinishing());
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the dialog's queued click handling; without it the listener
        // would not have been called yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initRunsOnceUntilDestroyed() throws Exception {
        // setUp built the plug-in while an activity was present, so the flag is already 1.
        assertEquals(1, service.config.getInt("pay_tel_igame"));

        // With no activity at construction nothing is recorded, and the next onResume with an
        // activity does the setup instead.
        UP.act = null;
        service.config = new JSONObject();
        plugin = new TelIGamePay();
        assertFalse(service.config.has("pay_tel_igame"));
        UP.act = act;
        plugin.onResume(null, null);
        assertEquals(1, service.config.getInt("pay_tel_igame"));

        // Removing the flag by hand shows that a second onResume does not set up again; only after
        // onDestroy does onResume set the flag once more.
        service.config.remove("pay_tel_igame");
        plugin.onResume(null, null);
        assertFalse(service.config.has("pay_tel_igame"));
        plugin.onDestroy(null, null);
        plugin.onResume(null, null);
        assertEquals(1, service.config.getInt("pay_tel_igame"));
    }
}
