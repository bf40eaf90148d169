/*
 * Connects the host's plugin framework to the EgamePay SDK. The constructor, or later onResume,
 * initialises the SDK and sets the pay_tel_igame entry in service.config. getInfo reports the
 * supported commands, and exec runs each JSON command on the activity's UI thread, dispatching on
 * "method" to pay, more_game or exit_game. Each reply is the request JSON itself with "ret" and
 * any SDK result fields added, passed to service_callback.callback. The init flag is shared by the
 * constructor, onResume and onDestroy, so a destroy followed by a resume initialises the SDK
 * again.
 */
package com.eq4096.up.tel_igame;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.egame.terminal.sdk.log.EgameAgent;

import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.service;
import com.eq4096.up.core.service_callback;
import com.eq4096.up.debug.debug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelIGamePay implements IPlugin {
    /**
     * Cached result of getInfo; it stays null only while no build of the JSON has succeeded.
     */
    String info = null;
    /**
     * Written on the UI thread by the constructor's runnable and read by onResume to decide
     * whether EgamePay.init still has to run.
     */
    boolean init = false;

    public TelIGamePay() {
        // Without an activity nothing is scheduled, init stays false and the first onResume
        // performs the initialisation instead.
        if (UP.act != null)
            UP.act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        debug.out("TelIGamePay init");
                        EgamePay.init(UP.act);
                        // Reached only if EgamePay.init did not throw, so on failure neither the
                        // config entry nor init is set and onResume retries.
                        service.config.put("pay_tel_igame", 1);
                        init = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    @Override
    public String getInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("name", "TEL_IGAME");
            json.put("version", "0.0.1");
            json.put("url", "http://123456");
            json.put("file", "tel_igame.jar");
            // These three strings are exactly the "method" values that exec handles.
            JSONArray array = new JSONArray();
            array.put("pay");
            array.put("more_game");
            array.put("exit_game");
            json.put("support", array);
            info = json.toString();
            debug.out("TelIGamePay paygetinfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void exec(final String src, final Object reply) {
        // Parsing happens inside the runnable, so invalid JSON is caught by the outer handler,
        // printed, and no reply is sent.
        UP.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(src);
                    // Any method other than the three handled ones, including the "unknow"
                    // default, matches no branch and gets no reply.
                    String method = json.optString("method", "unknow");
                    if ("pay".equals(method)) {
                        HashMap<String, String> payParams = new HashMap<String, String>();//需要支付的游戏的相关信息
                        JSONObject tel_data;
                        String item_name;
                        try {
                            tel_data = json.getJSONObject("data");
                            item_name = tel_data.getString("igame_itemname");
                        } catch (JSONException e) {
                            // A missing "data" object or "igame_itemname" still answers the pay,
                            // as failed, so the caller does not wait for a reply that never comes.
                            json.put("method", "pay_result");
                            json.put("error", "noitemname");
                            json.put("ret", -2);
                            service_callback.callback(reply, json.toString(), -2);
                            return;
                        }
                        // Optional fields are copied only when present; optString turns a numeric
                        // price such as 6 into "6", the string form the parameter map holds.
                        if (tel_data.has("igame_cpparams")) {
                            payParams.put("cpParams", tel_data.optString("igame_cpparams", ""));//游戏自定义参数
                        }
                        if (tel_data.has("igame_price")) {
                            payParams.put("toolsPrice", tel_data.optString("igame_price", ""));//道具价格
                        }
                        if (tel_data.has("igame_priority")) {
                            payParams.put("priority", tel_data.optString("igame_priority", "sms"));//优先支付方式
                        }

                        payParams.put("toolsAlias", item_name);//游戏上的商品名称，eg:100金币
                        // All three listener callbacks add to the same captured json, so the reply
                        // keeps the caller's original fields such as "data".
                        EgamePay.pay(UP.act, payParams, new EgamePayListener() {
                            @Override
                            public void paySuccess(Map<String, String> params) {
                                try {
                                    // SDK result keys are merged first and "method" is written
                                    // afterwards, so a request {"method":"pay",...} always comes
                                    // back as "pay_result" with ret 0.
                                    for (String key : params.keySet()) {
                                        json.put(key, params.get(key));
                                    }
                                    json.put("method", "pay_result");
                                    json.put("ret", 0);
                                    service_callback.callback(reply, json.toString(), 0);
                                    //支付成功的通信接口
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void payFailed(Map<String, String> params, int errorInt) {
                                try {

                                    for (String key : params.keySet()) {
                                        json.put(key, params.get(key));
                                    }
                                    json.put("method", "pay_result");
                                    // Failure carries the SDK's integer code while cancellation
                                    // uses the string "usercancelled"; both use ret -2, so callers
                                    // tell them apart by "error".
                                    json.put("error", errorInt);
                                    json.put("ret", -2);
                                    service_callback.callback(reply, json.toString(), -2);
                                    //支付失败接口
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void payCancel(Map<String, String> params) {
                                try {
                                    for (String key : params.keySet()) {
                                        json.put(key, params.get(key));
                                    }
                                    json.put("method", "pay_result");
                                    json.put("error", "usercancelled");
                                    json.put("ret", -2);
                                    service_callback.callback(reply, json.toString(), -2);
                                    //用户取消支付
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                    } else if ("more_game".equals(method)) {
                        // The reply is sent before the more-games screen opens and keeps "method"
                        // as "more_game", so ret 0 only means the request was accepted.
                        json.put("ret", 0);
                        service_callback.callback(reply, json.toString(), 0);
                        UP.act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EgamePay.moreGame(UP.act);
                            }
                        });
                    } else if ("exit_game".equals(method)) {
                        // Confirmed exit answers ret 0 and ends the app; cancel answers ret -1 and
                        // the app keeps running. Neither rewrites "method".
                        EgamePay.exit(UP.act, new EgameExitListener() {
                            @Override
                            public void exit() {
                                try {
                                    json.put("ret", 0);
                                    // The callback has to come before finish and killProcess,
                                    // because nothing on this thread runs once the process is
                                    // killed.
                                    service_callback.callback(reply, json.toString(), 0);
                                    UP.act.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void cancel() {
                                try {
                                    json.put("ret", -1);
                                    service_callback.callback(reply, json.toString(), -1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the caller's thread rather than posted to the UI thread; it covers a constructor
     * that had no activity, an init that threw, or a prior onDestroy.
     */
    public void onResume(String src, Object reply) {
        if (!init) {
            debug.out("TelIGamePay init 2222");
            EgamePay.init(UP.act);
            init = true;
            try {
                // Failures writing the config flag are ignored here, so init stays true even if
                // the flag was not recorded.
                service.config.put("pay_tel_igame", 1);
            } catch (Exception e) {
            }
        }
        EgameAgent.onResume(UP.act);
    }

    public void onPause(String src, Object reply) {
        // Paired with EgameAgent.onResume above so the SDK sees each activity pause and resume.
        EgameAgent.onPause(UP.act);
    }

    public void onDestroy(String src, Object reply) {
        // Clearing the flag makes the next onResume call EgamePay.init and set the config entry
        // again.
        init = false;
    }

    /**
     * Intentionally empty: this plugin needs no new-intent or activity-result handling.
     */
    public void onNewIntent(String src, Object reply) {

    }

    public void onActivityResult(String src, Object reply) {

    }
}
