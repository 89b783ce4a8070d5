/*
 * Initializes the TTAdSdk ad SDK once, when Android creates this Application, passing the app ID
 * and name from the static fields below.
 */
package com.cydatro.adapter;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * The shown code reads CSJ_APPID and CSJ_APPNAME only in onCreate, so changing them after startup
 * does not reach the SDK.
 */
public class FtApplication extends Application {

    //穿山甲Appid
    public static String CSJ_APPID = "YOUR_CSJ_APPID";
    //穿山甲AppName
    public static String CSJ_APPNAME = "示例应用";

    @Override
    public void onCreate() {
        // The base Application setup runs before this Application is handed to the SDK as its
        // context.
        super.onCreate();
//        在Application的oncreate方法中调用初始化方法
        TTAdSdk.init(this, new TTAdConfig.Builder()
                .appId(CSJ_APPID)
                .useTextureView(false) //不使用TextureView控件播放视频
                .appName(CSJ_APPNAME)
                .titleBarTheme(1)//落地页主题
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true)  //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程，true支持
                .build());
    }

}
