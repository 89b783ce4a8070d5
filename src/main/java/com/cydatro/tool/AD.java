/*
 * Declares the ad operations an adapter supplies: setup, banner show and hide, and full-screen
 * request, check, show and state.
 */
package com.cydatro.tool;

import android.app.Activity;

public interface AD {

    void init(Activity activity);

    String hideBanner();

    String showBanner(String sid);

    String openAd();

    String requestFull();

    boolean hasFull();

    String showFull(String sid);

    String getFullAdState();
}
