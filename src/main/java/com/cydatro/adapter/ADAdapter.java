/*
 * Runs rewarded-video ads through two SDKs, with TTAdSdk as the primary source and the GDT SDK as
 * a fallback. init skips all setup on a simulator; otherwise it initializes both SDKs and loads a
 * TTAdSdk ad, and a TTAdSdk load error triggers a GDT load. The load callbacks keep
 * isAdLoaded/isAdLoaded2 and the shared state strings (adState, isShowfullAdSte,
 * isUnionStateAdSte) up to date, and showFull reads those flags to pick which ad to show. Closing
 * either ad clears its flag and starts the next load from TTAdSdk again. Every ad event is
 * reported through Helper.newPlayerCount as a comma-separated string whose text field has its
 * ASCII commas turned into full-width ones.
 */
package com.cydatro.adapter;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cydatro.tool.AD;
import com.cydatro.tool.Helper;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class ADAdapter extends AD {
    /**
     * Indexed by fullAdIndex at each TTAdSdk load, so it needs at least fullAdIndex+1 entries.
     * showFull("4") sets the index to 3, and the reload after that ad closes then uses
     * fullAdCodeId[3].
     */
    protected String fullAdCodeId[];//全屏的id
    /**
     * GDT slot IDs, indexed the same way by fullAdIndex; read only when ylhAd is non-empty.
     */
    protected String fullYLHAdCodeId[];//全屏的id
    protected int fullAdIndex=0;
    /**
     * rewardAmount and rewardName go into the reward report. rewardName must be non-null before
     * any reward arrives, because replace is called on it.
     */
    protected int rewardAmount=1;
    protected String rewardName;
    protected String appId;
    protected String appName;
    /**
     * When this is empty, GDT is neither initialized nor loaded, so a TTAdSdk load error leaves no
     * ad at all.
     */
    protected String ylhAd="";
    /**
     * isAdLoaded is true from TTAdSdk onRewardVideoAdLoad until onAdClose; isAdLoaded2 covers the
     * same span for the GDT ad.
     */
    protected boolean isAdLoaded = false;//是否加载成功了
    protected boolean isAdLoaded2 = false;//是否加载成功了
    /**
     * Set to "0" on a successful load and "1" on a load or video error; init resets it to ""
     * before the first result.
     */
    protected String adState = "";
    private TTAdNative mttAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private RewardVideoAD rewardVideoAD;//广点通激励视频

    @Override
    public void init() {
        // On a simulator, init returns before mttAdNative is created or any ad is loaded.
        if(isSimulator(activity)){
            Helper.getInstance().ftAD=null;
            Helper.newPlayerCount("2003,-1," + "模拟器禁止启用广告".replace(",", "，") + ",1");
            return;
        }
        // A GDT init exception is only printed; TTAdSdk setup still runs.
        try {
            if (!ylhAd.equals(""))
                GDTAdSdk.init(activity.getApplication(), ylhAd);
        }catch (Exception e){ e.printStackTrace();}
        try {
            TTAdSdk.init(activity.getApplication(), new TTAdConfig.Builder()
                    .appId(appId)
                    .appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .directDownloadNetworkType()
                    .supportMultiProcess(false)
                    .build());
            // start reports back asynchronously. init does not wait for it: it goes on to create
            // the ad native and load an ad straight away, even if fail later clears ftAD.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                      Log.i("haxido", "广告初始化成功！" + TTAdSdk.getAdManager().getSDKVersion());
                }

                @Override
                public void fail(int code, String msg) {
                    Helper.getInstance().ftAD=null;
                        Log.i("haxido", "广告初始化异常，已经关闭广告！" + msg);
                }
            });
        } catch (Exception e) {
            // After this catch, execution still continues to the state reset and the load below.
            Helper.getInstance().ftAD=null;
            Log.i("haxido", "广告初始化异常，已经关闭广告！" + e.toString()); e.printStackTrace();
        }
        adState = "";
        isAdLoaded = false;
        // Must run before loadRewardedVideoAd, which calls loadRewardVideoAd on mttAdNative.
        mttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadRewardedVideoAd();
    }

    @Override
    public String showUnionFull() {//强制显示全屏
        if(isAdLoaded) {
            showFull("4");
            return "1";
        }
        return  "0";
    }
    @Override
    public String showFull(String str) {//显示全屏
            if(isAdLoaded){
            // Both flags are reset to "0" before the show, so only this view's reward callback can
            // set them to "1".
            unionAdEndSte = "0";//联盟激励视频是否已看完，0未观看完成1看完了
            fullAdSte = "0";// 激励是否发放，0未发放1发放
            fullAdIndex = Integer.parseInt(str) - 1;
            // Off the main thread, the show is posted to the UI thread and "1" is returned before
            // the ad actually appears.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                doShowInterstitial();
                            }
                        });
                    } else {
                        doShowInterstitial();
                    }
                    return "1";
        }else if(isAdLoaded2){
                unionAdEndSte = "0";
                fullAdSte = "0";
                // A GDT ad can be shown once and has an expiry. A shown or invalid ad gets a toast
                // and "0", and no new load is started here.
                if (!rewardVideoAD.hasShown()) {//广告尚未展示过
                     if (rewardVideoAD.isValid()) {//判断广告是否有效
                         rewardVideoAD.showAD();
                         return "1";
                     } else {
                         Toast.makeText(activity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                         return "0";
                     }
                 }else{
                    Toast.makeText(activity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                    return "0";
                }
        }
        return "0";
    }

    /**
     * Does nothing when no TTAdSdk ad object has been received yet.
     */
    private void doShowInterstitial() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
        }
    }

    /**
     * Called only from the TTAdSdk onError callback. Each call builds a new RewardVideoAD for
     * fullYLHAdCodeId[fullAdIndex], replacing the earlier reference.
     */
    private void loadRewardedVideoAd2() {//加载的视频广告
        if(!ylhAd.equals("")) {
            rewardVideoAD = new RewardVideoAD(activity, fullYLHAdCodeId[fullAdIndex], new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    // Sets the same success state as a TTAdSdk load, so later code does not need
                    // to know which SDK supplied the ad.
                    adState = "0";
                    isShowfullAdSte = "0";
                    isUnionStateAdSte = "0";
                    isAdLoaded2 = true;
                }

                @Override
                public void onVideoCached() {
                }

                @Override
                public void onADShow() {
                    Helper.newPlayerCount("2022,0," + "".replace(",", "，") + ",1");
                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The map is not read. Any GDT reward marks the view as rewarded and reports
                    // rewardAmount and rewardName.
                    fullAdSte = "1";
                    unionAdEndSte = "1";
                    Helper.newPlayerCount("2082," + rewardAmount + "," + rewardName.replace(",", "，") + ",1");
                }

                @Override
                public void onADClick() {
                    Helper.newPlayerCount("2032,0," + "".replace(",", "，") + ",1");
                }

                @Override
                public void onVideoComplete() {
                    Helper.newPlayerCount("2062,0," + "".replace(",", "，") + ",1");
                }

                @Override
                public void onADClose() {
                    // The loaded flag is cleared first, so showFull stops using this ad. The
                    // reload then starts with TTAdSdk, and GDT loads again only if TTAdSdk fails.
                    isAdLoaded2 = false;
                    Helper.newPlayerCount("2042,0," + "".replace(",", "，") + ",1");
                    loadRewardedVideoAd();
                }

                @Override
                public void onError(AdError adError) {
                     adState = "1";
                     isShowfullAdSte = "1";//0初始状态未开启1加载失败
                     isUnionStateAdSte = "1";
                     // Commas in the error message become full-width commas, so the report keeps
                     // its four comma-separated fields.
                     Helper.newPlayerCount("2012," + adError.getErrorCode() + "," + adError.getErrorMsg().replace(",", "，") + ",1");
                }
            });
            rewardVideoAD.loadAD();
        }
    }

    private void loadRewardedVideoAd() {//加载的视频广告
           // Requests one ad for the slot at fullAdIndex; an out-of-range index throws here,
           // before any request is made.
           AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(fullAdCodeId[fullAdIndex]) //广告代码位ID
                .setSupportDeepLink(true)
                .setAdCount(1) //广告数量
                .setImageAcceptedSize(1136, 640)
                .setUserID("") //用户id
                .setOrientation(2)
                .build();
        mttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Records the failure and then tries GDT. If GDT loads, its onADLoad overwrites
                // these values with "0".
                adState = "1";
                isShowfullAdSte = "1";
                isUnionStateAdSte = "1";
                // For example, the message "net, timeout" becomes "net， timeout", so splitting the
                // report on ASCII commas still gives four fields.
                Helper.newPlayerCount("2011," + code + "," + message.replace(",", "，") + ",1");
                loadRewardedVideoAd2();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                adState = "0";
                isShowfullAdSte = "0";
                isUnionStateAdSte = "0";
                isAdLoaded = true;
                // The ad is kept for doShowInterstitial, and both listeners are attached here,
                // before any show can happen.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Helper.newPlayerCount("2021,0," + "".replace(",", "，") + ",1");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Helper.newPlayerCount("2031,0," + "".replace(",", "，") + ",1");
                    }

                    @Override
                    public void onAdClose() {
                        // Clearing the flag before reloading makes showFull return "0" until the
                        // next onRewardVideoAdLoad.
                        isAdLoaded = false;
                        loadRewardedVideoAd();
                        Helper.newPlayerCount("2041,0," + "".replace(",", "，") + ",1");
                    }

                    @Override
                    public void onVideoError() {
                        // Sets the same failure state as a load error. isAdLoaded is left
                        // unchanged, and no reload is started here.
                        adState = "1";
                        isShowfullAdSte = "1";
                        isUnionStateAdSte = "1";
                        Helper.newPlayerCount("2051,0," + "".replace(",", "，") + ",1");
                    }

                    @Override
                    public void onVideoComplete() {
                        Helper.newPlayerCount("2061,0," + "".replace(",", "，") + ",1");
                    }
                    @Override
                    public void onSkippedVideo() {
                        Helper.newPlayerCount("2071,0," + "".replace(",", "，") + ",1");
                    }
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        // Only a valid reward sets both flags to "1" and is reported; an invalid
                        // arrival changes nothing.
                        if (isRewardValid) {
                            fullAdSte = "1";
                            unionAdEndSte = "1";
                            Helper.newPlayerCount("2081," + rewardAmount + "," + rewardName.replace(",", "，") + ",1");
                        }
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }
                });
                // Every download callback is empty, so download progress is neither tracked nor
                // reported.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            @Override
            public void onRewardVideoCached() {
            }
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {}
        });
    }

    @Override
    public String hideBanner() {
        return null;
    }

    @Override
    public String requestFull() {
        return null;
    }

    @Override
    public String showBanner(String left) {
        return null;
    }
}
