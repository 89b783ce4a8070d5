/*
 * Connects the game's login, exit and payment calls to UCGameSdk. init registers an event receiver
 * and then starts SDK initialization. The SDK answers through the receiver's @Subscribe methods,
 * most of which move their work to the UI thread. A successful init sets isInitState and calls
 * toLogin; a failed init schedules another init. toPay sends an order built from the js_ fields,
 * and pay results are passed to Helper.notifyPay with pid as 1 or -1. sdkParams, built by
 * ucSdkInit, is reused for login and account switching, and exit ends in exitApp.
 */
package com.cydatro.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.cydatro.tool.Helper;
import com.cydatro.tool.Pay;

/**
 * Abstract; appId and appName are expected to be set before init.
 */
public abstract class PayAdapter extends Pay {
    private String TAG = "ucgamesasdk";// 设置日志tag，
    // 初始化接入参数
    private SDKParams sdkParams;
    /**
     * Until onInitSucc sets this, toLogin does nothing, and onInitSucc then calls toLogin itself.
     */
    private boolean isInitState;// 初始化成功之后才能登录，如果没有初始化成功又点击了登录就保存此标志量，回调的时候再执行登录
    /**
     * Blocks a second login call while one is pending; only the login success or failure callbacks
     * clear it.
     */
    private boolean isLogining = false;// 设置登录状态，正在登录，防止用户多次点击登录
    protected  int appId;//UC渠道游戏id，用来识别游戏并进行支付
    protected  String appName;
//定义接收器接收返回结果
    private SDKEventReceiver receiver = new SDKEventReceiver() {
        @Subscribe(event = 16)
        // 取消退出的时候触发此事件
        private void onExitCanceled(String arg0) {
            // A cancelled exit only posts an empty task.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }

        @Subscribe(event = 15)
        // 退出成功的事件
        private void onExit(String arg0) {
            Log.d(TAG, "ON_EXIT_SUCC");
            exitApp();
        }

        @Subscribe(event = 4)
        // 登录成功触发的事件，如果登录成功会进入到此回调
        private void onLoginSucc(final String args) {
            // Cleared before the UI hop, so a new toLogin can start right away.
            isLogining = false;// 设置登录状态为未登录，
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, "onLoginSucc");
                    if (TextUtils.isEmpty(args)) {// UC会返回当前登录的状态，如果是空的表示当前是离线登录
                        Log.d(TAG, "离线登录成功");
                        // "1" is one character long, so toLogin's length guard still allows a
                        // later login.
                        thirdName2 = 1 + "";
                        Toast.makeText(activity, "离线登录", Toast.LENGTH_LONG).show();
                    } else {
                        setName2(args);
                    }
                }
            });
        }
        @Subscribe(event = 5)
        // 登录失败的回调函数
        private void onLoginFailed(String desc) {
            isLogining = false;// 设置登录状态为未登录，
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, "loginfail" + desc);
                    Toast.makeText(activity, "" + desc, Toast.LENGTH_LONG).show();
                    // Same as the offline case: thirdName2 becomes "1", so toLogin can retry.
                    thirdName2 = 1 + "";
                }
            });
        }

        @Subscribe(event = 1)
        // 初始化成功的回调函数
        private void onInitSucc() {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, "init_success");
                    isInitState = true;// 初始化成功之后才能登录，如果没有初始化成功又点击了登录就保存此标志量，回调的时候再执行登录
                    toLogin();
                }
            });
        }

        @Subscribe(event = 2)
        // 初始化失败的回调
        private void onInitFailed(String desc) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Every init failure schedules another ucSdkInit on the UI thread, with no
                    // retry counter.
                    ucSdkInit();
                }
            });
            Log.d(TAG, "init_fail" + desc);
        }

        // 支付成功回调事件
        @SuppressWarnings("unused")
        @Subscribe(event = 7)
        private void onPaySucc(final Bundle data) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    String common_response = "此处为支付成功回调: callback data = " + data.getString("response");
                    Log.d(TAG, common_response);
                    Helper.notifyPay(1, pid, "");//通过js告诉客户端支付结果
                }
            });
            // The bundle is changed after the UI task is posted; that task reads only "response".
            data.getString("response");
            data.putString("result", "00");

            Log.d(TAG, "pay succ" + data);
        }

        // 支付失败回调的事件
        @Subscribe(event = 8)
        private void onPayFail(String arg0) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Helper.notifyPay(-1, pid, "");//通过js告诉客户端支付结果
                }
            });
            String common_response = "pay_fail";
            Log.d(TAG, common_response + arg0);
        }

        // 账号切换回调的事件
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String arg0) {
            try {
                // Logs in again with the existing sdkParams; exceptions are ignored, and
                // isLogining is not set.
                UCGameSdk.defaultSdk().login(activity, sdkParams);
            } catch (Exception e) {

            }
            Log.d(TAG, "switch_account" + arg0);
        }

        @Subscribe(event = 13)
        // 账号注销之后的回调
        private void onLogoutSucc(String arg0) {
            Log.d(TAG, "onLogoutSucc" + arg0);
        }

    };

    @Override
    public void init() {
        // The receiver is registered before ucSdkInit so that init callbacks are received.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        ucSdkInit();
    }

    @Override
    public void loginWX() {

    }

    @Override
    public void toLogin() {
        Log.i(TAG, "toLogin:" + thirdName2);
        // Returns without logging in when thirdName2 has more than one character. thirdName2 must
        // be non-null here.
        if (thirdName2.length() > 1) return;
        try {
            if (!isLogining && isInitState == true) {// 未在登录中且已初始化时才登录
                isLogining = true;
                UCGameSdk.defaultSdk().login(activity, sdkParams);
            }
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.e(TAG, "tologin1");
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.e(TAG, "tologin2");
        }
    }

    @Override
    public void toExit() {
        // 退出游戏的ＳＤＫ函数
        try {
            // Any exception from the SDK exit goes straight to exitApp, so the app closes anyway.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            exitApp();
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }

    @Override
    public void toPay() {
        SDKParams params = new SDKParams();
        params.put("app_name", appName);
        params.put("product_name", js_name);// 变动订单商品名称
        // parseDouble runs outside the try, so a non-numeric js_price throws from toPay without
        // notifyPay being called.
        params.put("order_amount", Double.parseDouble(js_price));// 变动价格
        params.put("notify_url", "http://service.gamehost.example/passport/notify/uc.ashx");//回调地址
        params.put("attach_info", js_attach);//自定义参数,回调数据
        params.put("cp_order_id", js_order);//flag支付回调数据
        // Takes the launch intent's data string, or its "data" extra when that string is empty;
        // the result may be null.
        String pullup_info = getPullupInfo(activity.getIntent());
        params.put("pullup_info", pullup_info);
        try {
            // SDK支付入口，参数为当前Activity引用及游戏请求支付时生成的接入参数。
            UCGameSdk.defaultSdk().pay(activity, params);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "charge failed - Exception: " + e.toString() + "\n");
            Helper.notifyPay(-1, pid, "");//通过js告诉客户端支付结果

        }
    }

    /**
     * Builds a fresh sdkParams on every call, which replaces the one used by login and account
     * switching.
     */
    private void ucSdkInit() {
        ParamInfo gameParamInfo = new ParamInfo();//游戏参数信息类
        gameParamInfo.setGameId(appId);//游戏id
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);//游戏横屏
        // 构建初始化接入参数
        sdkParams = new SDKParams();//SDK接入参数类，游戏所有参数都将添加到此类中
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", false);
        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);//初始化SDK
        } catch (Exception e) {
            e.printStackTrace();
            // An init exception is reported as a failed payment for the current pid.
            Helper.notifyPay(-1, pid, "");//通过js告诉客户端支付结果
        }
    }

    private String getPullupInfo(Intent intent) {
        if (null == intent) {
            return null;
        }
        String data = null;
        data = intent.getDataString();
        if (TextUtils.isEmpty(data)) {
            data = intent.getStringExtra("data");
        }
        return data;
    }

    /**
     * Finishes the activity, starts the home screen with CLEAR_TOP, and then kills its own
     * process; the home intent is sent before the kill.
     */
    private void exitApp() {
        activity.finish();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(home);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
