/*
 * Tests the HTTP adapter that the app registers with Weex. send passes a request together with a
 * listener that appends "start" on start and the WXResponse on finish, then blocks until both have
 * arrived, so index 0 is the start marker and index 1 is the response. The cases covered are a
 * bundle that returns 404, a null request, a port with nothing listening, and a POST whose body
 * reaches the server.
 */
package com.quavitor.chao.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavitor.chao.TestServer;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXHttpAdapterTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, because the bundle and track calls go to the server.
        TestServer.get();
    }

    /** Sends through the adapter the app gave the renderer and returns what the listener saw. */
    private static List<Object> send(WXRequest request) throws Exception {
        List<Object> seen = new ArrayList<>();
        IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
                seen.add("start");
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                seen.add(response);
            }
        });
        // The wait ends only after both callbacks have fired, one entry for each.
        TestServer.waitFor(() -> seen.size() == 2);
        return seen;
    }

    private static WXRequest get(String url) {
        WXRequest request = new WXRequest();
        request.method = "GET";
        request.url = url;
        return request;
    }

    @Test
    public void missingBundleNoRequestAndNoServer() throws Exception {
        // A missing bundle is an answer, not a failure: its status tells it.
        List<Object> missing = send(get(WXManager.URL_HOST + "/xeew/views/relation/follower.js"));
        assertEquals("start", missing.get(0));
        // A 404 comes back as a finished response with its status and body, not as an error.
        assertEquals("404", ((WXResponse) missing.get(1)).statusCode);
        assertNotNull(((WXResponse) missing.get(1)).originalData);

        // A null request still produces start and finish, and the finish carries an error message.
        List<Object> none = send(null);
        assertEquals("WXRequest null", ((WXResponse) none.get(1)).errorMsg);

        int closed;
        // Binding to port 0 picks a free port, and closing the socket leaves nothing listening
        // there, so the connection is refused and the adapter reports -100 as both its status and
        // its error code.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        WXResponse refused = (WXResponse) send(get("http://127.0.0.1:" + closed + "/x.js")).get(1);
        assertEquals("-100", refused.statusCode);
        assertEquals("-100", refused.errorCode);
    }

    @Test
    public void pageCallsSendTheirBody() throws Exception {
        WXRequest request = new WXRequest();
        request.method = "POST";
        request.url = TestServer.get().url() + "/track";
        request.body = "{\"events\":[{\"action\":\"view\",\"place\":\"weex\",\"target_id\":\"p1\"}]}";
        assertEquals("200", ((WXResponse) send(request).get(1)).statusCode);
        // The server records each event as its action, place and target_id joined by spaces.
        assertTrue(TestServer.get().trackedEvents().contains("view weex p1"));
    }
}
