/*
 * Robolectric tests of what starting the app sets going: the permission request, the splash and
 * loading screens, and the photo upload. Engine.start runs the app's startup as a launch would.
 * Time is advanced with idleMainLooper, so delayed work runs only when the test lets the clock
 * move.
 */
package com.cydatro.adapter;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldator.music.Engine;
import com.soldator.music.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

/** The parts the Manager starts: FTPermission, FtLogo and FtUploadImage. */
@RunWith(RobolectricTestRunner.class)
public class StartPartsTest {

    @Test
    public void onlyMissingPermissionsAreAsked() throws Exception {
        // With READ_PHONE_STATE already granted, only WRITE_EXTERNAL_STORAGE should be requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Engine.start();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When both permissions are granted, a second start requests nothing at all.
        assertNull(shadowOf(Engine.start()).getLastRequestedPermission());
    }

    @Test
    public void loadingPictureAndLayoutFollowTheLogoAfterTwoSecondsAndGoOnRemoval() throws Exception {
        ViewGroup content = Engine.start().findViewById(android.R.id.content);
        // The splash image is the first child of the content view.
        ImageView splash = (ImageView) content.getChildAt(0);
        // At 1900 ms the logo is still shown; the next 100 ms reach 2 s, which switches the image
        // to loadingbg and adds the loading layout as a second child.
        idleMainLooper(1900, MILLISECONDS);
        assertEquals(R.drawable.logo, shadowOf(splash.getDrawable()).getCreatedFromResId());
        idleMainLooper(100, MILLISECONDS);
        assertEquals(R.drawable.loadingbg, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(2, content.getChildCount());
        // deleteLaunchImage posts its work to the main thread, so the looper is idled before
        // checking that the layout is gone and the splash is hidden.
        Manager.deleteLaunchImage();
        idleMainLooper();
        assertEquals(1, content.getChildCount());
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void splashRemovedEarlyShowsNoLoadingLayout() throws Exception {
        ViewGroup content = Engine.start().findViewById(android.R.id.content);
        // Once the splash has been removed before 2 s have passed, the delayed step adds no
        // loading layout, even after 3 s.
        Manager.deleteLaunchImage();
        idleMainLooper(3, SECONDS);
        assertEquals(1, content.getChildCount());
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
    }

    @Test
    public void cancelledPickOrFailedUploadLeavesNoPhotoUrl() throws Exception {
        // The local server answers the upload, and it does not serve the path /nowhere, so the
        // post there fails.
        HttpServer server = LocalServer.start();
        try {
            Activity activity = Engine.start();
            Manager.showPhotoDialog("http://127.0.0.1:" + server.getAddress().getPort() + "/nowhere");
            // A cancelled pick must leave the URL at its initial "-1".
            shadowOf(activity).receiveResult(Engine.lastStarted(activity), Activity.RESULT_CANCELED, null);
            assertEquals("-1", Manager.getPhotoImageUrl());
            Manager.showPhotoDialog("http://127.0.0.1:" + server.getAddress().getPort() + "/nowhere");
            // An empty temp file is picked; its bytes are posted to /nowhere, and the failed
            // answer keeps "-1".
            File picture = File.createTempFile("picked", ".png");
            shadowOf(activity).receiveResult(Engine.lastStarted(activity), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture)));
            // The upload runs on an OkHttp thread, not on the looper, so the test waits in real
            // time.
            Thread.sleep(1500);
            assertEquals("-1", Manager.getPhotoImageUrl());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
