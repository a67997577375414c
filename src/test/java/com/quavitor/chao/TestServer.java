package com.quavitor.chao;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.LocalServer;

/**
 * The local API server for the tests and the start command: started once per JVM on a free port,
 * with the app's hosts (chao.api.host, chao.weex.host, chao.zhihu.host, and the host the feedback
 * screen pings) pointed at this machine before the app reads them.
 */
public final class TestServer {

    private static LocalServer server;

    private TestServer() {
    }

    public static synchronized LocalServer get() {
        if (server == null) {
            server = LocalServer.start(0);
            System.setProperty("chao.api.host", server.url());
            System.setProperty("chao.weex.host", server.url());
            System.setProperty("chao.zhihu.host", server.url());
            System.setProperty("chao.ping.host", "127.0.0.1");
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds: answers come back from io threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
