package com.quavitor.chao.weex;

import static org.junit.Assert.assertEquals;

import com.quavitor.chao.TestServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The bundles are the server's content, not the project's: a test that needs a page to render
 * first puts a bundle on the local server (which keeps what is PUT and serves it back).
 */
public final class WeexTestKit {

    private WeexTestKit() {
    }

    /** Serves a bundle at path on the bundle host and returns its URL. */
    public static String serveBundle(String path) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(TestServer.get().url() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/javascript");
        try (OutputStream out = put.getOutputStream()) {
            out.write("// { \"framework\": \"Vue\" }\nnew Vue({el: '#root'})".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        put.disconnect();
        return WXManager.URL_HOST + path;
    }
}
