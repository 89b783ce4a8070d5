/*
 * Tests of FtCountHttp's statistics. A first construction marks a fresh install as a new player,
 * and a database already present marks an existing one. Plain post is sent only while the player
 * counts as new or a sid is given, and postMust is sent when openCount2 is set. JDK HTTP goes
 * through the local server as a proxy, which logs each statistics post to target/server/stats.log
 * for received to search. Event ids come from nanoTime, so entries from earlier runs in the log
 * never match.
 */
package com.cydatro.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldator.music.Engine;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class FtCountHttpTest {
    /**
     * Field initialisers run before the constructor body, so the server's port is known when the
     * proxy properties are set.
     */
    private final HttpServer server = LocalServer.start();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = context.getSharedPreferences("setting_info", 0);

    public FtCountHttpTest() throws IOException {
        // These JVM-wide properties route plain-HTTP URL connections through the local server,
        // whatever host the request names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
        // openCount2 is static, so it is reset here to keep it from carrying into the next test.
        FtCountHttp.openCount2 = false;
    }

    /** Whether the local server recorded a statistics post of that event. */
    public static boolean received(String event) {
        try {
            // The trailing comma makes the match exact: event 12 does not match a logged 123.
            return new String(Files.readAllBytes(new File("target/server/stats.log").toPath())).contains("\"eventId\": " + event + ",");
        } catch (IOException e) {
            return false;
        }
    }

    private static String event() {
        return "" + System.nanoTime();
    }

    @Test
    public void freshInstallCountsAsANewPlayerUntilASidArrives() throws Exception {
        // The first construction stores a 32-character id of digits and lowercase letters that
        // contains at least two digits.
        new FtCountHttp(context);
        String id = settings.getString("newPlayerId", "");
        assertTrue(id.matches("[0-9a-z]{32}") && id.replaceAll("[a-z]", "").length() >= 2);
        FtCountHttp count = new FtCountHttp(context);
        // The three-argument init turns openCount on and copies the new-player id into
        // newPlayerId2.
        count.init("7", "5401", "118");
        assertTrue(FtCountHttp.openCount);
        assertEquals(id, settings.getString("newPlayerId2", ""));
        String first = event(), late = event(), must = event();
        // A post with a sid is sent, turns openCount off and clears newPlayerId; after that, the
        // post with an empty sid is dropped.
        count.post(first, "1", "sid-1");
        assertFalse(FtCountHttp.openCount);
        assertEquals("", settings.getString("newPlayerId", ""));
        count.post(late, "1", "");
        FtCountHttp.openCount2 = true;
        count.postMust(must, "1", "");
        // Posts arrive asynchronously, so await polls the log while idling the looper.
        assertTrue(Engine.await(() -> received(first) && received(must)));
        assertFalse(received(late));
    }

    @Test
    public void existingGameDatabaseIsNoNewPlayer() throws Exception {
        // An existing jsb.sqlite makes the app an existing player: openCount stays off and no
        // newPlayerId is kept, yet newPlayerId2 still gets a 32-character id.
        File database = context.getDatabasePath("jsb.sqlite");
        database.getParentFile().mkdirs();
        database.createNewFile();
        FtCountHttp count = new FtCountHttp(context);
        count.init("7", "5401", "118", "0");
        assertFalse(FtCountHttp.openCount);
        assertEquals("", settings.getString("newPlayerId", ""));
        assertEquals(32, settings.getString("newPlayerId2", "").length());
        String skipped = event(), must = event();
        // With openCount off and no sid, the plain post is skipped, while postMust still goes out.
        count.post(skipped, "1", "");
        FtCountHttp.openCount2 = true;
        count.postMust(must, "1", "");
        assertTrue(Engine.await(() -> received(must)));
        assertFalse(received(skipped));
    }
}
