package com.soldator.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import com.cydatro.tool.Helper;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

/** The native engine's side and the device's, for the tests and GameHost (shadows named in robolectric.properties). */
public class Engine {
    /** Each notifyPay and notifyShare the app sent to the engine, in order. */
    public static final List<String> callbacks = new ArrayList<>();

    @Implements(Helper.class)
    public static class Callbacks {
        @Implementation
        protected static void notifyPay(int code, int msg, String order) {
            callbacks.add("notifyPay(" + code + "," + msg + "," + order + ")");
        }

        @Implementation
        protected static void notifyShare(int code) {
            callbacks.add("notifyShare(" + code + ")");
        }
    }

    /** The device's sound loading, which Robolectric leaves out: each loaded sound gets an id; plays are noted. */
    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        public static final List<String> played = new ArrayList<>();
        private int loaded;

        @Implementation
        protected int _load(FileDescriptor fd, long offset, long length, int priority) {
            return ++loaded;
        }

        @Implementation
        protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
            played.add("sound " + soundId + " at " + left);
            return played.size();
        }

        @Implementation
        protected void stop(int streamId) {
            played.add("stop " + streamId);
        }
    }

    /** Starts the app as the launcher does: the manifest's application, then its launcher activity. */
    public static Activity start() throws Exception {
        callbacks.clear();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** The activity the app started last (Robolectric hands them out newest first). */
    public static Intent lastStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view on the activity's screen that shows the text, or null. */
    public static View viewWithText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    public static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /** Runs the main thread's posted work, letting background threads post theirs, until done holds or 10 s pass. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
