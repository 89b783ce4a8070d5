// Stand-in for the ad SDK (not the real one): takes the settings FtApplication gives it; shows no ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public final class TTAdSdk {
    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init " + config.appId + " " + config.appName);
    }
}
