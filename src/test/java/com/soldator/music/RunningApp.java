/*
 * Starts the app and a local HTTP server before each test, and gives the server's address as base.
 */
package com.soldator.music;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;

import server.LocalServer;

/** Tests and GameHost on the started app, with the local server at base. */
public abstract class RunningApp {
    /**
     * JUnit builds a new instance for each test, so each test starts its own server on
     * server.port.
     */
    protected final HttpServer server = LocalServer.start();
    protected final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    protected Activity activity;

    protected RunningApp() throws IOException {
    }

    @Before
    public void start() throws Exception {
        activity = Engine.start();
    }

    @After
    public void stop() {
        // The port is fixed by server.port (8765 unless set), so the server must be stopped before
        // the next test binds it.
        server.stop(0);
    }
}
