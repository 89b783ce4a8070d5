/*
 * Robolectric tests of Helper's static calls, run in a started app whose activity and local-server
 * base URL come from RunningApp. They cover the web view's payment state, saved pay orders, the ad
 * calls, and the update download. The web state is "2" after the return page reports success and
 * is reset to "0" once read. A download that succeeds leaves the file on disk, so a second
 * download installs it without another dialog; a failed one shows a toast.
 */
package com.cydatro.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.soldator.music.Engine;
import com.soldator.music.RunningApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelperTest extends RunningApp {

    public HelperTest() throws IOException {
    }

    @Test
    public void webStateIsPaidAfterTheReturnPageAndResetsOnceRead() {
        // The first showWeb opens a page and answers ""; another call while it is open answers
        // null.
        assertEquals("", Helper.showWeb(base + "pay"));
        assertNull(Helper.showWeb(base + "again"));
        idleMainLooper();
        // The WebView is the first child of the container that holds the "返回" button.
        WebView web = (WebView) ((ViewGroup) Engine.viewWithText(activity, "返回").getParent()).getChildAt(0);
        assertEquals(base + "pay", shadowOf(web).getLastLoadedUrl());
        // Finishing the alipay return_url page with is_success=T marks the payment as paid.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://service1.studio.example/api/alipay/return_url.aspx?is_success=T");
        assertEquals("2", Helper.getWebState());
        assertEquals("0", Helper.getWebState());
        // Once the state has been read and reset, a new web page can open again.
        assertEquals("", Helper.showWeb(base + "pay"));
    }

    @Test
    public void savedOrdersAreKeptByOrderAndNoAdIsShown() {
        // Records are kept by order id: cleaning "A" leaves only B's fields, joined by commas.
        Helper.writePayData("A", "1", "2", "3");
        Helper.writePayData("B", "4", "5", "6");
        Helper.cleanPayData("A");
        assertEquals("B,4,5,6", Helper.readPayData());
        // Both ad calls answer "0".
        assertEquals("0", Helper.openAd());
        assertEquals("0", Helper.showFull("1"));
    }

    @Test
    public void existingUpdateGoesStraightToInstall() throws Exception {
        String name = "have-" + System.nanoTime() + ".apk";
        // The file is put in the server's directory so the first download can fetch it.
        Files.write(new File("target/server", name).toPath(), "v2".getBytes());
        // Each download test calls isFileExit with the name before downloading it.
        Helper.isFileExit(name);
        Helper.download(base + name);
        assertTrue(Engine.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals("1", Helper.isFileExit(name));
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The file now exists, so this download shows no new dialog and starts the install intent
        // for it.
        Helper.download(base + name);
        idleMainLooper();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(Engine.lastStarted(activity).getDataString().endsWith("/" + name));
    }

    @Test
    public void failedUpdateDownloadSaysSo() throws Exception {
        Helper.isFileExit("missing.apk");
        // The server has no missing.apk, so the download fails and a toast reports it.
        Helper.download(base + "missing.apk");
        assertTrue(Engine.await(() -> ShadowToast.getLatestToast() != null));
        assertEquals("更新失败 请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }
}
