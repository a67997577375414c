/*
 * Drives the clip panel of the edit screen, opened through VideoEditScreen on a picked 10 s video,
 * by tapping its buttons and dragging the thumbnail strip. Trims, cuts and deletes reach the
 * ZveClip only after apply; cancel leaves the main track as it was. After each apply the test
 * waits for the strip to be rebuilt and reads widths again, since they follow the new duration.
 * Positions are content x on the strip: w * 3 / 10 of a 10 s strip is 3 s.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.waitForStrip;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.mainButton;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.open;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.panelView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.CHAOVideoEditActivity;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CHAOClipEditPanelTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Drags the strip from content x {@code from} by {@code dx} pixels and lets go. */
    private static void drag(TimelineView strip, int from, int dx) {
        long t = SystemClock.uptimeMillis();
        // Events take view coordinates, so the scroll is subtracted: from 1500 with scrollX 0 and
        // dx -500 gives down at 1500, moves at 1250 and 1000, and up at 1000.
        float x = from - strip.getScrollX();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2f, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, 10, 0));
    }

    @Test
    public void handleTrimsApplyToTheClipOnlyWhenApplied() throws Exception {
        CHAOVideoEditActivity activity = open();
        TimelineView strip = activity.getTimelineView();
        // Width of the whole 10 s clip, so width / 2 is 5 s.
        int width = strip.getGroupContentWidth();
        // In the clip panel the first thumbnail starts half a screen in; its handles are on its edges.
        int left = activity.getScreenWidth() / 2;

        // The right handle dragged to the middle: the clip ends at 5 s.
        PostScreens.tap(mainButton(activity, R.id.vw_clip));
        drag(strip, left + width, -width / 2);
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        waitForStrip(activity);
        ZveClip clip = activity.getTimeline().getMainTrack().getClipByIndex(0);
        assertEquals(5_000, clip.getTrimOut(), 100);
        assertEquals(5_000, activity.getTimeline().getDuration(), 100);

        // The left handle dragged a fifth in, then cancelled: nothing changes.
        PostScreens.tap(mainButton(activity, R.id.vw_clip));
        // The width is read again: the strip now spans 5 s, so a fifth of it is 1 s.
        drag(activity.getTimelineView(), left, activity.getTimelineView().getGroupContentWidth() / 5);
        PostScreens.tap(panelView(activity, R.id.btn_cancel));
        waitForStrip(activity);
        clip = activity.getTimeline().getMainTrack().getClipByIndex(0);
        assertEquals(0, clip.getTrimIn());
        assertEquals(5_000, activity.getTimeline().getDuration(), 100);

        // The left handle dragged a fifth in and applied: the clip starts at 1 s.
        PostScreens.tap(mainButton(activity, R.id.vw_clip));
        drag(activity.getTimelineView(), left, activity.getTimelineView().getGroupContentWidth() / 5);
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        waitForStrip(activity);
        clip = activity.getTimeline().getMainTrack().getClipByIndex(0);
        assertEquals(1_000, clip.getTrimIn(), 100);
        // 1 s taken off the front of 5 s leaves 4 s.
        assertEquals(4_000, activity.getTimeline().getDuration(), 100);
    }

    @Test
    public void theLastClipCannotBeDeleted() throws Exception {
        CHAOVideoEditActivity activity = open();
        PostScreens.tap(mainButton(activity, R.id.vw_clip));

        // With a single clip, delete is refused: a toast appears, the group stays shown and apply
        // stays disabled.
        PostScreens.tap(panelView(activity, R.id.vw_delete));
        assertEquals("至少保留一个片段", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getTimelineView().getImageGroupList().get(0).isHidden());
        assertFalse(panelView(activity, R.id.btn_apply).isEnabled());
    }

    @Test
    public void operatorsAfterADeleteActOnTheClipsThatAreLeft() throws Exception {
        CHAOVideoEditActivity activity = open();
        TimelineView strip = activity.getTimelineView();
        int w = strip.getGroupContentWidth();
        PostScreens.tap(mainButton(activity, R.id.vw_clip));
        // 8 dp in pixels; the offsets assume each cut puts 2 * pad between pieces and that a
        // deleted piece keeps its place until apply.
        int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);

        // Cut at 3 s and 6 s, then delete the middle and the last piece.
        strip.scrollTo(w * 3 / 10, 0);
        PostScreens.tap(panelView(activity, R.id.vw_cut));
        strip.scrollTo(w * 6 / 10 + 2 * pad, 0);
        PostScreens.tap(panelView(activity, R.id.vw_cut));
        // Two cuts give three groups: 0 to 3 s, 3 to 6 s and 6 to 10 s.
        assertEquals(3, strip.getImageGroupList().size());
        // 4.5 s is inside the middle piece, one gap in; 8 s is inside the last piece, two gaps in.
        strip.scrollTo(w * 45 / 100 + 2 * pad, 0);
        PostScreens.tap(panelView(activity, R.id.vw_delete));
        strip.scrollTo(w * 8 / 10 + 4 * pad, 0);
        PostScreens.tap(panelView(activity, R.id.vw_delete));
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        waitForStrip(activity);
        assertEquals(1, activity.getTimeline().getMainTrack().getClipCount());
        assertEquals(3_000, activity.getTimeline().getDuration(), 100);

        // Cut at 1.5 s, delete the first piece, pull the second one's end in to 2.25 s.
        PostScreens.tap(mainButton(activity, R.id.vw_clip));
        // Now w spans the 3 s left, so w / 2 is 1.5 s and w / 5, 0.6 s, falls inside the first
        // piece.
        w = strip.getGroupContentWidth();
        strip.scrollTo(w / 2, 0);
        PostScreens.tap(panelView(activity, R.id.vw_cut));
        strip.scrollTo(w / 5, 0);
        PostScreens.tap(panelView(activity, R.id.vw_delete));
        // The second piece's right edge is half a screen in, one gap and w further on; w / 4 back
        // is 0.75 s, which ends it at 2.25 s.
        drag(strip, activity.getScreenWidth() / 2 + 2 * pad + w, -w / 4);
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        waitForStrip(activity);
        ZveClip clip = activity.getTimeline().getMainTrack().getClipByIndex(0);
        assertEquals(1, activity.getTimeline().getMainTrack().getClipCount());
        // Trim points are in the source video's time: the kept 0 to 3 s clip is now cut to 1.5 to
        // 2.25 s.
        assertEquals(1_500, clip.getTrimIn(), 100);
        assertEquals(2_250, clip.getTrimOut(), 100);
    }
}
