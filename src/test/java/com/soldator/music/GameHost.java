/*
 * A manual harness that acts for the engine. In a started app, run makes the calls listed in
 * -Dcalls and prints each result. library posts -Dform through Connect2CS, prints the reply's
 * entries and named strings, then sends statistics and prints the server's log and the device id.
 * After each call, settle runs posted, delayed and background work, and report prints what
 * changed: engine callbacks, sounds, new logs, started activities, screen, clipboard, toast and
 * dialog. report answers a picture pick with -Dpick and taps the positive button of each dialog it
 * finds.
 */
package com.soldator.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cydatro.tool.Device;
import com.cydatro.tool.FtCountHttp;
import com.soldator.modules.net.Connect2CS;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for the native engine, on demand only (see README): starts the app and the local server, then
 * {@link #run} makes the calls of -Dcalls and {@link #library} uses the library classes as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost extends RunningApp {
    /**
     * Count of ShadowLog entries already printed, so that each report prints only newer logs.
     */
    private int logsShown;
    /**
     * The last screen summary printed; it is printed again only when it changes.
     */
    private String screen = "";
    private String clip = "";

    public GameHost() throws Exception {
    }

    /**
     * -Dcalls="name|arg|arg;..." calls Manager's static methods (or Class.method's) as the engine does, converting
     * each argument to its parameter's type. "tap|text" taps the view showing that text; -Dpick=file is the picture the user picks.
     */
    @Test
    public void run() throws Exception {
        report(activity);
        // Calls are separated by ';' and words by '|'. Limit -1 keeps trailing empty words, so
        // "login|" passes one empty-string argument.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\|", -1);
            Object result = null;
            // A tap answers whether a view showing the text was found and its click was handled.
            if (words[0].equals("tap")) {
                View view = Engine.viewWithText(activity, words[1]);
                result = view != null && view.performClick();
            } else {
                // "com.cydatro.tool.Helper.showWeb" splits at its last dot into class and method;
                // a name with no dot gives -1, so the whole word is the method and Manager is the
                // owner.
                int dot = words[0].lastIndexOf('.');
                Class<?> owner = Class.forName(dot < 0 ? "com.cydatro.adapter.Manager" : words[0].substring(0, dot));
                result = call(owner, words[0].substring(dot + 1), words);
            }
            // Runs the work the call set going before the report, so its effects appear under this
            // call.
            settle();
            System.out.println("> " + call.trim() + " -> " + result);
            report(activity);
        }
    }

    /** -Dform="name=value|..." posted to the local server with Connect2CS, then statistics and the device id. */
    @Test
    public void library() throws Exception {
        String url = base + "cs";
        Connect2CS connect = new Connect2CS();
        String[] form = System.getProperty("form", "").split("\\|");
        for (String pair : form) {
            // Splitting with limit 2 keeps later '=' in the value, so "a=b=c" sends a as "b=c"; a
            // pair without '=' sends "".
            String[] nameValue = pair.split("=", 2);
            connect.addParam(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        System.out.println("post " + url + " -> " + connect.post(url));
        while (connect.hasNext()) {
            // Each entry's type is tested in this order, and anything not matched is read as a
            // string.
            Object entry = connect.nextIsBool() ? connect.nextBool() : connect.nextIsInt() ? connect.nextInt()
                    : connect.nextIsLong() ? connect.nextLong() : connect.nextIsDouble() ? connect.nextDouble()
                    : connect.nextIsBoolArray() ? java.util.Arrays.toString(connect.nextBoolArray())
                    : connect.nextIsIntArray() ? java.util.Arrays.toString(connect.nextIntArray())
                    : connect.nextIsLongArray() ? java.util.Arrays.toString(connect.nextLongArray())
                    : connect.nextIsDoubleArray() ? java.util.Arrays.toString(connect.nextDoubleArray())
                    : connect.nextIsStringArray() ? java.util.Arrays.toString(connect.nextStringArray())
                    : connect.nextString();
            System.out.println("  entry: " + entry);
        }
        // Each name is queried once, even if the form repeats it.
        for (String name : java.util.Arrays.stream(form).map(pair -> pair.split("=")[0]).distinct().toArray(String[]::new)) {
            System.out.println("  named " + name + ": " + connect.getStringByName(name));
        }
        FtCountHttp count = new FtCountHttp(RuntimeEnvironment.getApplication());
        count.init("7", "5401", "118");
        // openCount2 lets postMust go out, as FtCountHttpTest shows.
        FtCountHttp.openCount2 = true;
        count.postMust("1001", "1", "start");
        // As FtCountHttpTest shows, this post is dropped once the player no longer counts as new
        // and -Dsid is empty.
        count.post("1002", "1", System.getProperty("sid", ""));
        // Statistics posts arrive asynchronously, so the log is read after a pause.
        Thread.sleep(1000);
        System.out.println("statistics received: " + new String(java.nio.file.Files.readAllBytes(
                new File(System.getProperty("server.dir", "target/server"), "stats.log").toPath())));
        System.out.println("device id: " + Device.getID(RuntimeEnvironment.getApplication()));
    }

    private static Object call(Class<?> owner, String name, String[] words) throws Exception {
        // Uses the first public static method with that name and argument count; if overloads
        // share a count, getMethods' order decides.
        for (Method method : owner.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()) || types.length != words.length - 1) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // Only int, float and boolean parameters are converted; every other parameter gets
                // the word as a String.
                args[i] = types[i] == int.class ? Integer.valueOf(word) : types[i] == float.class ? Float.valueOf(word)
                        : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            return method.invoke(null, args);
        }
        throw new NoSuchMethodException(owner.getName() + "." + name + " with " + (words.length - 1) + " arguments");
    }

    /** Lets the app's posted, delayed and background work finish. */
    private static void settle() throws InterruptedException {
        // 40 rounds advance the looper by 4 s in all, with about 1 s of real sleep for background
        // threads to post their results.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** Prints what reached the engine, the screen and the user since the last call, and answers a picture pick. */
    private void report(Activity activity) throws Exception {
        // Callbacks and sounds are cleared once printed, so each report shows only new ones.
        for (String callback : Engine.callbacks) {
            System.out.println("  engine <- " + callback);
        }
        Engine.callbacks.clear();
        for (String sound : Engine.Sounds.played) {
            System.out.println("  speaker: " + sound);
        }
        Engine.Sounds.played.clear();
        for (ShadowLog.LogItem log : ShadowLog.getLogs().subList(logsShown, ShadowLog.getLogs().size())) {
            // Only logs at INFO level or above are printed.
            if (log.type >= android.util.Log.INFO) {
                System.out.println("  log " + log.tag + ": " + log.msg);
            }
        }
        logsShown = ShadowLog.getLogs().size();
        Intent started;
        // Drains every started activity, answering a pick with the -Dpick file as RESULT_OK and
        // settling so the upload can run.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started + (started.getExtras() != null ? " " + started.getExtras() : ""));
            if (Intent.ACTION_PICK.equals(started.getAction()) && System.getProperty("pick") != null) {
                Intent picked = new Intent().setData(Uri.fromFile(new File(System.getProperty("pick"))));
                shadowOf(activity).receiveResult(started, Activity.RESULT_OK, picked);
                System.out.println("  user picked " + System.getProperty("pick"));
                settle();
            }
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        StringBuilder shown = new StringBuilder();
        // The screen is summarised by the class names of the content view's visible children.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.append(content.getChildAt(i).getClass().getSimpleName()).append(' ');
            }
        }
        if (!shown.toString().equals(screen)) {
            System.out.println("  screen shows: " + (screen = shown.toString()));
        }
        ClipData primary = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        // The clipboard is printed only when its first item differs from the last one printed.
        if (primary != null && !primary.getItemAt(0).getText().toString().equals(clip)) {
            System.out.println("  clipboard: " + (clip = primary.getItemAt(0).getText().toString()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so the same toast is not printed again.
            ShadowToast.reset();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A showing dialog has its positive button tapped, then the report repeats to show what
        // the tap caused.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + shadowOf(dialog).getMessage() + " [user taps " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            report(activity);
        }
    }
}
