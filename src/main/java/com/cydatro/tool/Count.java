/*
 * Declares a statistics hook set up with an Activity and an id, then told of each resume and
 * pause.
 */
package com.cydatro.tool;

import android.app.Activity;

public interface Count {
    void init(Activity activity, String cid);

    void onResume(Activity activity);
    void onPause(Activity activity);
}
