/*
 * Robolectric tests that open a post as a logged-in account, start the pin input screen from it
 * and publish a pin. Each published pin is then checked through the KEY_AFTER_PIN event caught on
 * the bus and through the pins the API returns for the media. The first test also finds the pin in
 * the pins tab of the post's comment sheet. One test opens the screen with a playing time and
 * checks that time, the style and the anchor on the stored pin. The other opens it without a time
 * and expects a start time of zero.
 */
package com.quavitor.chao.module.comment;

import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.post.PostScreens.open;
import static com.quavitor.chao.module.post.PostScreens.resume;
import static com.quavitor.chao.module.post.PostScreens.rows;
import static com.quavitor.chao.module.post.PostScreens.start;
import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PinBean;
import com.quavitor.chao.base.api.service.MediaService;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.main.fragment.CommentFragment;
import com.quavitor.chao.module.post.fragment.CommentPinListFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputPinActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class; every test here reaches the API and
        // TestServer.waitFor, so it relies on this call.
        TestServer.get();
    }

    /**
     * Calls getPin through the app's HttpManager and blocks for the first response, returning its
     * data list; callers take element 0, which throws if no pin is stored for the media.
     */
    private static List<PinBean> pinsOf(String mediaId) {
        return HttpManager.getInstance().createApi(MediaService.class).getPin(mediaId).blockingFirst().data;
    }

    /**
     * Events are added to the returned list as they arrive, so it must be created before the pin
     * is published.
     */
    private static List<PinBean> sentPins(FragmentActivity owner) {
        List<PinBean> sent = new ArrayList<>();
        // The observer is bound to the owner's lifecycle, so each test resumes the host before it
        // counts the events.
        LiveEventBus.get().with(EventManager.KEY_AFTER_PIN, PinBean.class).observe(owner, sent::add);
        return sent;
    }

    @Test
    public void pinAddedToAVideoShowsInThePinsTab() throws Exception {
        login("13800000004");
        FragmentActivity host = (FragmentActivity) open("chaofakeurl://post?post_id=p4");
        List<PinBean> sent = sentPins(host);
        // As the video viewer opens it: the media and the playing time.
        InputPinActivity.enterFrom(host, "md5", true, 3.5f);
        // enterFrom only records a start request on the host; the shadow hands back that intent
        // and start() turns it into the live input screen.
        InputPinActivity input = (InputPinActivity) start(shadowOf(host).getNextStartedActivity());
        // Before any text is typed the hint is shown and the publish button is hidden.
        assertEquals("说点啥", input.etInput.getHint().toString());
        assertEquals(View.GONE, input.btnPublish.getVisibility());

        input.etInput.setText("高能");
        // The emoji is appended to the typed text, so the content checked below is the typed text
        // followed by the emoji.
        tap(input.tvEmoji3);
        tap(input.btnPublish);
        // Finishing the input screen marks the end of the publish round trip, so the checks below
        // only run after it.
        TestServer.waitFor(input::isFinishing);
        resume(host);

        assertEquals(1, sent.size());
        assertEquals("高能🔥", sent.get(0).getContent());
        PinBean stored = pinsOf("md5").get(0);
        assertEquals("高能🔥", stored.getContent());
        // The 3.5f passed to enterFrom comes back as the start time, compared exactly with a delta
        // of 0.
        assertEquals(3.5f, stored.getStart_time(), 0f);
        // The test passes neither the style nor the anchor, so these values are the ones the input
        // screen sends on this path.
        assertEquals(1, stored.getStyle());
        assertEquals(Arrays.asList(0.4f, 0.5f), stored.getAnchor());

        CommentFragment sheet = CommentFragment.newInstance("p4");
        sheet.show(host.getSupportFragmentManager(), CommentFragment.class.getSimpleName());
        // Idling the main looper runs the pending fragment transaction, so the sheet's view exists
        // before the tab is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab index 1 is the one whose page pinList finds as a CommentPinListFragment.
        tap(tabView(sheet, 1));
        RecyclerView pins = pinList(sheet);
        TestServer.waitFor(() -> !rows(pins).isEmpty() && rows(pins).get(0).contains("高能🔥"));
        // The row begins with the name of the account that logged in at the start of the test.
        assertTrue(rows(pins).get(0).startsWith("吃货老王"));
    }

    private static View tabView(CommentFragment sheet, int tab) {
        // The first child of the SmartTabLayout is the strip that holds one view per tab, in tab
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) sheet.getView().findViewById(R.id.mSmartTabLayout)).getChildAt(0);
        return strip.getChildAt(tab);
    }

    private static RecyclerView pinList(CommentFragment sheet) {
        // Scans the sheet's child fragments for the pins page; if the pager has not created it
        // yet, the AssertionError below is thrown.
        for (Fragment page : sheet.getChildFragmentManager().getFragments()) {
            if (page instanceof CommentPinListFragment) return page.getView().findViewById(R.id.mRecyclerView);
        }
        throw new AssertionError("no pins page");
    }

    @Test
    public void pinWithoutAPlayingTimeStartsAtZero() throws Exception {
        login("13800000004");
        FragmentActivity host = (FragmentActivity) open("chaofakeurl://post?post_id=p9");
        List<PinBean> sent = sentPins(host);
        // As the photo viewer opens it: no playing time.
        InputPinActivity.enterFrom(host, "md12", false);
        InputPinActivity input = (InputPinActivity) start(shadowOf(host).getNextStartedActivity());
        input.etInput.setText("好看");
        tap(input.btnPublish);
        TestServer.waitFor(input::isFinishing);
        resume(host);
        assertEquals(1, sent.size());
        // The overload without a time stores the pin at 0, and exactly 0 is expected.
        assertEquals(0f, pinsOf("md12").get(0).getStart_time(), 0f);
    }
}
