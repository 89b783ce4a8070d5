/*
 * Drives the started app through calls the engine makes into Manager and the SDK classes, then
 * checks what reached Android, the local server, or the engine's recorded callbacks and logs.
 * RunningApp gives each test a fresh activity and a fresh server. Work the app posts is checked
 * only after idleMainLooper runs it, or after Engine.await polls for it. System properties set
 * here steer the game service's sign-in and the JVM's HTTP proxy.
 */
package com.soldator.music;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydatro.adapter.FtApplication;
import com.cydatro.adapter.Manager;
import com.cydatro.tool.Device;
import com.cydatro.tool.FtCountHttp;
import com.cydatro.tool.FtCountHttpTest;
import com.cydatro.tool.Helper;
import com.soldator.SGMusic.MidiMusicPlayer;
import com.soldator.modules.net.Connect2CS;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test for each part of the app that the engine uses, each through the app as the launcher starts it and the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends RunningApp {

    /**
     * Declares IOException because RunningApp's field initializer starts the server while the
     * object is constructed.
     */
    public JobsTest() throws IOException {
    }

    @Test
    public void startShowsTheSplashAsksPermissionsAndMakesTheManagerTheHelper() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FtApplication);
        // The ad SDK logs its init line with the app id, so this proves FtApplication started it.
        assertTrue(Engine.logged("TTAdSdk", "init " + FtApplication.CSJ_APPID));
        assertSame(activity, Helper.getInstance().activity);
        assertTrue(Helper.getInstance() instanceof Manager);
        ImageView splash = (ImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.logo, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void signInAnswersThePlayerItsAgeGroupAndAnAccountSwitch() {
        // The game service's login reads the player id from this property.
        System.setProperty("hms.playerId", "p-1");
        Manager.login();
        idleMainLooper();
        // The result is discarded; only the call after the second sign-in is checked.
        Manager.isSwitchLogin();
        assertEquals("p-1", Manager.getName2());
        // The service reports the default hms.adult value of 1, an adult, which the test expects
        // to read back as "18".
        assertEquals("18", Manager.getVerifiedInfo());
        // This id differs from the signed-in p-1, so the service answers the next login with
        // onChange rather than onResult.
        System.setProperty("hms.playerId", "p-2");
        Manager.openVerified("sid");
        idleMainLooper();
        assertEquals("p-2", Manager.getName2());
        assertEquals("1", Manager.isSwitchLogin());
    }

    @Test
    public void paymentReachesTheVendorServiceAndIsAnsweredUnpaid() {
        // The game service's Pay answers PAY_STATE_CANCEL, because its paid flag is false.
        assertEquals("0", Manager.pay("3", "ORD-9", "sid", "host", "att", "6", "Gold"));
        idleMainLooper();
        // The log shows the request as the service got it: amount 6 became 6.00 and the currency
        // CNY.
        assertTrue(Engine.logged("HMSAgent", "pay ORD-9 Gold 6.00 CNY: unpaid"));
        // An unpaid answer must send nothing back to the engine.
        assertEquals(asList(), Engine.callbacks);
    }

    @Test
    public void shareHandsTheTextAndLinkOnAndTellsTheEngine() {
        Manager.showShare("Title", "Play with me ");
        idleMainLooper();
        assertEquals(asList("notifyShare(0)"), Engine.callbacks);
        // The share sheet's chooser wraps the send intent, so the text is read from its
        // EXTRA_INTENT.
        Intent send = Engine.lastStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Play with me http://"));
        // 118 is also the value getSourceId answers in the device test.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?q=118"));
    }

    @Test
    public void inviteSendsAMiniProgramMessage() {
        assertNull(Manager.openInvite("sid7"));
        // The messaging SDK logs sendReq when the invite request is sent.
        assertTrue(Engine.logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));
    }

    @Test
    public void clipboardHoldsTheText() {
        Manager.setClipboardData("copy me");
        idleMainLooper();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("copy me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void deviceAndAppFactsComeFromTheManifestAndDevice() throws Exception {
        assertEquals("5.4.01", Manager.getVersion());
        assertEquals("5401", Manager.getBuild());
        assertEquals("118", Manager.getSourceId());
        assertEquals("zh", Manager.getLanguage());
        assertEquals("0", Manager.getRt());
        assertTrue(new JSONObject(Manager.getDevice()).getString("device_id").length() > 0);
        // Changing qualifiers after start checks that the language is read on each call.
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertEquals("en", Manager.getLanguage());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The telephony shadow now refuses phone-state reads even though the permission is held,
        // so device_id must still come out non-empty.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        assertTrue(new JSONObject(Manager.getDevice()).getString("device_id").length() > 0);
    }

    @Test
    public void storePageOpensTheMarket() {
        Manager.openMarket();
        assertEquals("market://details?id=com.soldator.music", Engine.lastStarted(activity).getDataString());
    }

    @Test
    public void webPageStateIsLeftOnceTheUserGoesBack() {
        Manager.showWeb(base + "pay");
        idleMainLooper();
        assertEquals("0", Manager.getWebState());
        // The page's back button carries the text 返回. The test takes the first child of the
        // button's parent as the web view.
        View web = ((ViewGroup) Engine.viewWithText(activity, "返回").getParent()).getChildAt(0);
        // View keeps its key listener in a hidden ListenerInfo, so it is reached by reflection.
        View.OnKeyListener keys = getField(callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        // A delete key must not be consumed by the page's key listener.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        Engine.viewWithText(activity, "返回").performClick();
        assertEquals("1", Manager.getWebState());
        Manager.showBrowser("http://example.org/page");
        assertEquals("http://example.org/page", Engine.lastStarted(activity).getDataString());
    }

    @Test
    public void updateIsDownloadedThenInstalledWhenTheUserAgrees() throws Exception {
        // target/server is the folder LocalServer serves. The nanoTime name keeps a file from an
        // earlier run from counting as already downloaded.
        File apk = new File("target/server", "update-" + System.nanoTime() + ".apk");
        Files.write(apk.toPath(), "new version".getBytes());
        assertEquals("0", Manager.isFileExit(apk.getName()));
        Manager.download(base + apk.getName());
        assertTrue(Engine.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // "new version" is 11 bytes, so the progress must end at 11.
        assertTrue(Manager.getDownloadProgress().endsWith(",11"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = Engine.lastStarted(activity);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the downloaded copy, with the same bytes the server
        // sent.
        assertEquals("new version", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void savedOrdersAreReadBackAndCleaned() {
        Manager.writePayData("ORD-5", "att", "data", "url");
        assertEquals("ORD-5,att,data,url", Manager.readPayData());
        Manager.cleanPayData("ORD-5");
        // Cleaning the only saved order leaves an empty string, not null.
        assertEquals("", Manager.readPayData());
    }

    @Test
    public void splashIsRemoved() {
        View splash = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("1", Manager.deleteLaunchImage());
        idleMainLooper();
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void pickedPhotoIsUploadedAndItsUrlReturnedOnce() throws Exception {
        Manager.showPhotoDialog(base + "upload");
        Intent pick = Engine.lastStarted(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // LocalServer names an upload by the hash of its bytes. The varying last byte gives each
        // run its own file.
        byte[] picture = {1, 2, 3, (byte) System.nanoTime()};
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), picture);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload runs off the main thread; "-1" means no URL yet.
        assertTrue(Engine.await(() -> !"-1".equals(Helper.getInstance().ftImagePicker.imageUrl)));
        String url = Manager.getPhotoImageUrl();
        assertArrayEquals(picture, new URL(url).openStream().readAllBytes());
        // Reading the URL clears it, so a second read answers "-1" again.
        assertEquals("-1", Manager.getPhotoImageUrl());
    }

    @Test
    public void pianoKeysFromLowestToHighestLoadAndPlay() {
        MidiMusicPlayer.release88Keys();
        MidiMusicPlayer.load88Key(0);
        MidiMusicPlayer.load88Key(87);
        MidiMusicPlayer.play88Key(87, 0.5f);
        MidiMusicPlayer.play88Key(0, 1f);
        MidiMusicPlayer.stop88Key(87);
        // The expected numbers follow load and play order, not key numbers: key 87, loaded second,
        // plays as sound 2.
        assertEquals(asList("sound 2 at 0.5", "sound 1 at 1.0", "stop 1"), Engine.Sounds.played);
        Engine.Sounds.played.clear();
        // Releasing and stopping with nothing playing must raise nothing.
        MidiMusicPlayer.release88Keys();
        MidiMusicPlayer.stop88Keys();
    }

    @Test
    public void protocolReplyIsReadEntryByEntry() {
        Connect2CS connect = new Connect2CS();
        connect.addParam("level", 12);
        // The ampersand must survive form encoding, and the angle brackets must survive the XML
        // escaping in the server's reply.
        connect.addParam("name", "李雷 & <Lei>");
        assertTrue(connect.post(base + "cs"));
        assertEquals(12, connect.nextInt());
        assertEquals("李雷 & <Lei>", connect.nextString());
        // Named entries come after the typed ones, so lookup by name works after the sequential
        // reads.
        assertEquals("12", connect.getStringByName("level"));
    }

    @Test
    public void statisticsReachTheServerAndTheDeviceKeepsItsId() throws Exception {
        // These proxy properties send FtCountHttp's plain-HTTP post to the local server. The
        // server records any path ending in addlog.ashx.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        FtCountHttp count = new FtCountHttp(activity);
        count.init("7", "5401", "118");
        // A nanoTime event lets received find this post among earlier lines of stats.log.
        String event = "" + System.nanoTime();
        count.post(event, "1", "");
        assertTrue(Engine.await(() -> FtCountHttpTest.received(event)));
        // The id must be the same whichever context reads it.
        assertEquals(Device.getID(activity), Device.getID(RuntimeEnvironment.getApplication()));
    }
}
