/*
 * Application subclass whose static APPID and WX_APP_ID are read by ShareAdapter; onCreate only
 * calls super.
 */
package com.cydatro.adapter;

import android.app.Application;

/**
 * 应用启动类直接继承自了application
 */
public class ApplicationAdapter extends Application {
    public static String APPID;
    public static String WX_APP_ID;
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
