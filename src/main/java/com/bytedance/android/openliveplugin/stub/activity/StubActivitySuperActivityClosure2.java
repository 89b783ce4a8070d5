/*
 * Reports a window focus change of the wrapped target activity to the live room service, passing
 * superActivity's mToken field, fetched by name through JavaCallsUtils, and the target's canonical
 * class name.
 */
package com.bytedance.android.openliveplugin.stub.activity;

import com.bytedance.android.live.base.api.IOuterLiveRoomService;
import com.bytedance.android.live.base.api.JavaCallsUtils;
import com.bytedance.android.openliveplugin.LivePluginHelper;
import com.bytedance.sdk.openadsdk.api.c;

class StubActivitySuperActivityClosure2 implements Runnable {
    final StubActivity.SuperActivity superActivity;

    StubActivitySuperActivityClosure2(final StubActivity.SuperActivity superActivity) {
        this.superActivity = superActivity;
    }

    public void run() {
        final IOuterLiveRoomService liveRoomService = LivePluginHelper.getLiveRoomService();
        // Does nothing when no live room service is available or no target activity is set.
        if (liveRoomService != null && superActivity.mTargetActivity != null) {
            try {
                liveRoomService.callExpandMethod("report_window_focus_change", JavaCallsUtils.getField(superActivity, "mToken"), superActivity.mTargetActivity.getClass()
                        .getCanonicalName());
            } catch (Throwable e) {
                // Any failure is caught and handed to c.zw instead of propagating out of run.
                c.zw(e);
            }
        }
    }
}
