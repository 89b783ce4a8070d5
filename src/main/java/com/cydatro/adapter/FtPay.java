/*
 * Adapts Huawei HMS game services to the Pay interface: connect and update check on construction,
 * login, real-name age check and payment, plus a WeChat mini-program invite. The public pay, exit
 * and login calls only post messages to handlerPay, whose handler runs toPay, toExit or toLogin.
 * The pid field is shared state: login sets it to 0, pay sets it to the product id, and the login
 * callback reads it to choose between recording the player id and going on to pay. Results leave
 * through Manager's static fields and notifyPay.
 */
package com.cydatro.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cydatro.tool.Helper;
import com.cydatro.tool.Pay;
import com.cydatro.tool.Util;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.soldator.music.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class FtPay implements Pay {

    /**
     * A value of 0 means a plain login. Any other non-negative value means a purchase to make once
     * login succeeds.
     */
    private int pid;
    private String uid = null ;
    public Activity activity;


    private static String[] shareTitle = {
            "三分天下？分田、分地、分妹子……",
            "缺妹子吗？会卖萌，还能打。。。",
            "据说只有2%的男人才能挟天子以令诸侯。"
    };
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs FtPay, so the
     * posted work runs there. Message 0 pays, 1 exits and 2 logs in.
     */
    public Handler handlerPay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                toPay();
            } else if (msg.what == 1) {
                toExit();
            } else if (msg.what == 2) {
                toLogin();
            }
        }
    };

    public FtPay(Activity act) {
        this.activity = act;
        init();
    }

    private void init() {
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                HMSAgent.checkUpdate(activity, new CheckUpdateHandler() {
                    @Override
                    public void onResult(int rst) {
                    }
                });
            }
        });
    }

    @Override
    public String pay(final int aid) {
        this.pid = aid;
        handlerPay.sendEmptyMessage(0);
        return "0";
    }

    @Override
    public void exit() {
        handlerPay.sendEmptyMessage(1);
    }

    @Override
    public void login() {
        handlerPay.sendEmptyMessage(2);
    }

    private void toPay() {
        // The price is parsed as a float and formatted with two decimals, for example "6" becomes
        // "6.00". A missing or non-numeric js_price throws here, before any request is made.
        final String price = String.format("%.2f", Float.parseFloat(Manager.getInstance().js_price));
        PayReq payReq = createPayReq(price);
        HMSAgent.Pay.pay(payReq, new PayHandler() {
            @Override
            public void onResult(int rst, PayResultInfo payInfo) {
                // Only a success code with a non-null result is reported, as notifyPay(1, pid,
                // ""). Failures and cancellations produce no notification.
                if (rst == 0 && payInfo != null) {
                    Manager.notifyPay(1,pid,"");
                }
            }
        });

    }

    public void startLogin() {
        // After the callback, thirdName2 holds the player id on a plain login and "1" on
        // cancellation or failure. It stays empty on the remaining paths.
        Manager.thirdName2 = "";
        HMSAgent.Game.login(new LoginHandler() {
            public void onResult(int retCode, GameUserData userData) {
                Log.d("huasdkretCode", "" + retCode);
                if (retCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && userData != null) {
                    // Only an authenticated user goes on. The certification query starts for every
                    // such login, before the pid branch.
                    if (userData.getIsAuth() == 1) {
                        uid = userData.getPlayerId();
                        Log.d("userDatauid", uid);
                        getCertificationInfo();
                        if(pid >= 0 ) {
                            if (pid == 0) {
                                Manager.thirdName2 = uid;
                            } else {
                                // A purchase needs the player id: a null id repeats the login,
                                // otherwise the deferred payment runs.
                                if (uid == null)
                                    startLogin();
                                else
                                    toPay();
                            }
                        }

                    }
                } else if (retCode == 7001) {
                    // Codes 7001, 7002, 7005 and 7006 only mark the age unknown with "-1". Codes
                    // 7004 and 7012 count as a user cancellation.
                    Manager.getInstance().thirdAge = "-1";
                } else if (retCode == 7006) {
                    Manager.getInstance().thirdAge = "-1";
                } else if (retCode == 7002) {
                    Manager.getInstance().thirdAge = "-1";
                } else if (retCode == 7004 || retCode == 7012) {
                    Manager.thirdName2 = "1";
                    Log.d("GAME_STATE_CALL_REPEAT", "quxiao");
                    showToast("用户取消登陆", retCode);
                } else if (retCode == 7005) {
                    Manager.getInstance().thirdAge = "-1";
                } else if (retCode == 7014) {
                    // Authorization failure sets age "0" and marks the login failed. The final
                    // else does the same for any other code and shows that code in a toast.
                    Manager.getInstance().thirdAge = "0";
                    Manager.thirdName2 = "1";
                    showToast("用户取消授权或授权失败", retCode);
                } else {
                    Log.d("login fail", "retCode" + retCode);
                    Manager.getInstance().thirdAge = "0";
                    Manager.thirdName2 = "1";
                    showToast("登录失败,请重新登录", retCode);
                }
            }

            @Override
            public void onChange() {
                Helper.loginSte= "1";
                startLogin();
            }
        }, 1);
    }

    private void showToast(String txt, int errorCode) {
        // Appends the numeric code, for example "用户取消登陆errorCode:7004".
        Toast.makeText(activity, txt + "errorCode:" + errorCode, Toast.LENGTH_SHORT).show();
    }

    public void getCertificationInfo() {
        //查询实名认证消息
        HMSAgent.Game.getCertificationInfo(new GetCertificationInfoHandler() {
            @Override
            public void onResult(int rtnCode, PlayerCertificationInfo info) {
                // Maps hasAdault to thirdAge: -1 opens the certification flow instead of setting
                // an age, 0 gives "17" and 1 gives "18". Any failed call or non-success status
                // sets "-1".
                if (rtnCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && info != null) {
                    Status status = info.getStatus();
                    int error = status.getStatusCode();
                    if (error == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS) {
                        int age = info.hasAdault();//-1未实名认证，0认证为未满18岁，1表示认证为已满18岁
                        Log.d("fcmage", "age" + age);
                        if (age == -1) {//未实名认证 弹出实名认证
                            getCertificationIntent();
                        } else if (age == 0) {
                            Manager.getInstance().thirdAge = "17";
                        } else if (age == 1) {
                            Manager.getInstance().thirdAge = "18";
                        }

                    } else if (error == 7001) {
                        Manager.getInstance().thirdAge = "-1";

                    }  else if (error == 7006) {
                        Manager.getInstance().thirdAge = "-1";
                    } else {
                        Manager.getInstance().thirdAge = "-1";
                    }
                } else {
                    Manager.getInstance().thirdAge = "-1";
                }
            }
        });
    }

    public void getCertificationIntent() {
        HMSAgent.Game.getCertificationIntent(new GetCertificationIntentHandler() {
            @Override
            public void onResult(int retCode, CertificateIntentResult intentResult) {
                if (retCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS && intentResult != null) {
                    Status status = intentResult.getStatus();
                    int statusCode = status.getStatusCode();
                    Log.d("hauwsdkstatusCode", "" + statusCode);
                    // On success the certification screen starts with request code 1000, so its
                    // result reaches the Activity's onActivityResult. Status 7003 only shows a
                    // toast and leaves thirdAge unchanged. An unlisted status sets "-1" and
                    // re-queries certification info, which can open this intent again.
                    if (statusCode == HMSAgent.AgentResultCode.HMSAGENT_SUCCESS) {
                        Intent intent = intentResult.getCertificationIntent();
                        activity.startActivityForResult(intent, 1000);
                    } else if (statusCode == 7001) {
                        Manager.getInstance().thirdAge = "-1";
                    } else if (statusCode == 7006) {
                        Manager.getInstance().thirdAge = "-1";
                    }  else if (statusCode == 7003) {
                        Toast.makeText(activity, "你已取消操作,请你必须实名认证", Toast.LENGTH_SHORT).show();
                    } else {

                        Manager.getInstance().thirdAge = "-1";
                        getCertificationInfo();
                    }
                } else {
                    // A failed call or null result is only logged; thirdAge keeps its previous
                    // value.
                    Log.d("getCertificationIntent", "onResult:" + retCode);
                }
            }
        });
    }

    /**
     * Fills the HMS pay request from Manager's js_name and js_order, with the order id as
     * requestId. The signature is computed last, over the filled fields, with GlobalParam's RSA
     * private key, so any field change must come before the sign line.
     */
    private PayReq createPayReq(String sprice) {
        PayReq payReq = new PayReq();
        payReq.productName = Manager.getInstance().js_name;
        payReq.productDesc =  Manager.getInstance().js_name;
        payReq.merchantId = "YOUR_MERCHANT_ID";//华为支付分配的商户号
        payReq.applicationID = "YOUR_APP_ID";//传入AppId
        payReq.amount =sprice;//支付金额
        payReq.requestId = Manager.getInstance().js_order;
        payReq.country = "CN";//国家码
        payReq.currency = "CNY";//币种
        payReq.sdkChannel = 1;//渠道号
        payReq.urlVer = "2";
        payReq.merchantName = "示例游戏工作室";
        payReq.serviceCatalog = "X6";//商品类型
        payReq.extReserved = "";
        payReq.sign = PaySignUtil.calculateSignString(payReq, GlobalParam.PAY_RSA_PRIVATE);
        return payReq;
    }


    private void toExit() {

    }

    private void toLogin() {
        // Resetting pid to 0 makes the login callback store the player id in thirdName2 instead of
        // starting a payment.
        pid = 0;
        startLogin();
    }

    /**
     * Sends a WeChat mini-program card to a chat. It logs an analytics event, picks one of three
     * title and thumbnail pairs at random, and puts sid and the source id into the mini-program
     * path.
     */
    public void openInvite(String sid) {
        MobclickAgent.onEvent(activity,Helper.getSourceId(),"邀请好友" + Helper.getSourceId());

        // Math.random() is below 1, so x is 0, 1 or 2, matching the three titles and share images.
        int x =  (int)(Math.random() * 3);
        final String WX_APP_ID = "YOUR_WX_APP_ID";

        final IWXAPI api = WXAPIFactory.createWXAPI(this.activity, WX_APP_ID);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://cdn.share-site.example/share/sgyy/index.html";
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";    // 小程序原始id

        // For example, sid "42" and source id "7" give "page/index/index?sidId=42&TDChannelId=7".
        miniProgramObj.path = "page/index/index?sidId=" + sid + "&TDChannelId=" + Helper.getSourceId();  //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        msg.title = shareTitle[x];                    // 小程序消息title

        msg.description = "小霸王《吞食天地》复刻版，手机上也能玩了";               // 小程序消息desc

        Bitmap bmp = null;
        if (x == 0)
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share0);
        else if (x == 1)
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share1);
        else
            bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.share2);

        // Scales to 400x300. The original is recycled only when a new bitmap was made, since
        // createScaledBitmap can return the same object.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 400, 300, true);
        if (thumbBmp != bmp) bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";

        req.scene = SendMessageToWX.Req.WXSceneSession;  //目前支持会话
        req.message = msg;

        api.sendReq(req);
    }
}
