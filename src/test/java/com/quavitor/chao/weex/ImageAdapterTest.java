/*
 * Exercises the image loader adapter that the app registers with the Weex SDK, using images served
 * by the local server. load puts a 64-pixel ImageView on the host activity and gives it a strategy
 * whose listener records url → success in results. It then calls setImage. The tests wait for
 * entries to appear in results before checking the decoded bitmap, a protocol-relative source, a
 * missing file and an empty source.
 */
package com.quavitor.chao.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.main.MainActivity;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImageAdapterTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, because every image is fetched from the server.
        TestServer.get();
    }

    /** What each load told the page: url to success. */
    private final Map<String, Boolean> results = new HashMap<>();

    private ImageView load(MainActivity host, String url) {
        ImageView view = new ImageView(host);
        // Fixed 64x64 layout params give the view a definite size before loading.
        view.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        return load(view, url);
    }

    private ImageView load(ImageView view, String url) {
        WXImageStrategy strategy = new WXImageStrategy("0");
        // The listener records the url it was handed along with its success flag, and the tests
        // look entries up under the url they passed in.
        strategy.setImageListener((u, v, ok, extra) -> results.put(u, ok));
        // The adapter the app gave the renderer (WXManager.init).
        IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
        adapter.setImage(url, view, WXImageQuality.AUTO, strategy);
        return view;
    }

    @Test
    public void pageImagesLoadThroughGlide() throws Exception {
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        String avatar = TestServer.get().url() + "/seed/avatar/m1.png";
        ImageView view = load(host, avatar);
        TestServer.waitFor(() -> results.containsKey(avatar));
        // The load reports success, and the view then holds a decoded bitmap.
        assertTrue(results.get(avatar));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotNull(shown);
    }

    @Test
    public void protocolRelativeMissingAndEmptySources() throws Exception {
        MainActivity host = Robolectric.setupActivity(MainActivity.class);
        // "//host/path" is loaded over http and reported under the page's own url.
        String relative = TestServer.get().url().substring("http:".length()) + "/seed/avatar/m2.png";
        load(host, relative);
        String missing = TestServer.get().url() + "/seed/avatar/nobody.png";
        load(host, missing);
        TestServer.waitFor(() -> results.containsKey(relative) && results.containsKey(missing));
        assertTrue(results.get(relative));
        // assertEquals against false fails both on a reported success and on a missing entry,
        // whereas unboxing a null would throw.
        assertEquals(false, results.get(missing));

        // An empty source clears the view and reports nothing.
        ImageView view = load(host, TestServer.get().url() + "/seed/avatar/m3.png");
        // Three reports exist at this point: the relative, missing and m3 loads.
        TestServer.waitFor(() -> results.size() == 3);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        load(view, "");
        // An empty source leaves a BitmapDrawable with no bitmap and adds no entry, so the size
        // stays 3.
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(3, results.size());
    }
}
