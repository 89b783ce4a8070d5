/*
 * Robolectric tests of Connect2CS against the local server. A reply is an XML ArrayOfString whose
 * first string is the version and whose second is the entry count, followed by entries in BaseData
 * encoding that the next methods read in order. postReply writes a reply file and posts to it,
 * while the cs path answers with the posted parameters in that form. Every post clears the
 * parameters, and a failed post keeps the cursor of the last good reply.
 */
package com.soldator.modules.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class Connect2CSTest {
    private final HttpServer server = LocalServer.start();
    private final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    private final Connect2CS connect = new Connect2CS();

    public Connect2CSTest() throws IOException {
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Posts to a reply file the server holds, whose elements are given; "" is a self-closing element. */
    private boolean postReply(String... elements) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfString>");
        for (String element : elements) {
            // An empty element is written self-closing and reads back as a null string.
            xml.append(element.isEmpty() ? "<string />" : "<string>" + element + "</string>");
        }
        String name = "reply-" + System.nanoTime();
        Files.write(new File("target/server", name).toPath(), xml.append("</ArrayOfString>").toString().getBytes());
        return connect.post(base + name);
    }

    @Test
    public void replyNeedsVersionOneAndHoldsOnlyItsCount() throws Exception {
        // With version "2.0" the post still returns true, but the reply holds no entries.
        assertTrue(postReply("2.0", "1", "1342"));
        assertFalse(connect.hasNext());
        // Count 2 makes only "1342" (42) and the empty element (null) readable; "1377" is ignored.
        assertTrue(postReply("1.0", "2", "1342", "", "1377"));
        assertEquals(42, connect.nextInt());
        assertNull(connect.nextString());
        assertFalse(connect.hasNext());
    }

    @Test
    public void entitiesAreDecodedAndTheCursorSkipsAWholeStringArray() {
        // & and < in the values survive the round trip through XML escaping.
        connect.addParamRange("tags", new String[] {"a&b", "<c>"});
        connect.addParam("n", 5);
        connect.addParam("empty", "");
        assertTrue(connect.post(base + "cs"));
        // The string array's header and both its elements are consumed together, so the next read
        // gets 5.
        assertTrue(connect.nextIsStringArray());
        assertArrayEquals(new String[] {"a&b", "<c>"}, connect.nextStringArray());
        assertEquals(5, connect.nextInt());
        // An empty parameter comes back as a null string.
        assertNull(connect.nextString());
    }

    @Test
    public void failedPostKeepsTheLastReplyAndEveryPostClearsTheParams() {
        connect.addParamRange("n", new int[] {5, 6});
        connect.addParam("m", 7);
        assertTrue(connect.post(base + "cs"));
        assertArrayEquals(new int[] {5, 6}, connect.nextIntArray());
        connect.addParam("x", 1);
        // The failed post returns false, clears x and keeps the old cursor, so 7 is still next;
        // the following post to cs therefore has no parameters and no entries.
        assertFalse(connect.post(base + "nowhere"));
        assertEquals(7, connect.nextInt());
        assertTrue(connect.post(base + "cs"));
        assertFalse(connect.hasNext());
    }

    @Test
    public void rawRequestsAnswerTheBodyOrTheirFailureValue() throws Exception {
        Files.write(new File("target/server", "plain.txt").toPath(), "hello".getBytes());
        // get and post2 give the body; on failure get gives "" and post2 gives null.
        assertEquals("hello", connect.get(base + "plain.txt"));
        assertEquals("hello", connect.post2(base + "plain.txt"));
        assertEquals("", connect.get(base + "nowhere"));
        assertNull(connect.post2(base + "nowhere"));
    }
}
