/*
 * Runs VideoEditActivity under Robolectric the way a caller starts it: a plain activity passes one
 * path to VideoEditActivity.start, and the intent that leaves behind is used to build and resume
 * the editor. Each test then taps the screen's views and reads the result from the activity, its
 * timeline or the output folder. The engine is started again before every test.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveEditer;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;
import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * The demo editor is opened through its start helper, as VideoRecordActivity opens it with a
 * recorded or picked file.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void engine() {
        // Every test needs the engine started first; a false return fails the test before any
        // editor opens.
        assertTrue(ZveEditer.start(RuntimeEnvironment.getApplication(), 1));
    }

    private VideoEditActivity open(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start must accept the single path; the intent it leaves on the plain activity is read
        // back from that activity's shadow and used to build the editor.
        assertTrue(VideoEditActivity.start(from, 102, Collections.singletonList(path)));
        Intent intent = shadowOf(from).getNextStartedActivity();
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // Runs what the editor posted to the main looper while starting, so a failed start has
        // already finished the activity by the time open returns.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void doneWritesTheEditIntoTheOutputFolder() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write("clip".getBytes());
        }
        VideoEditActivity activity = open(clip.getPath());
        assertFalse(activity.isFinishing());
        // The clip's thumbnails come back from the engine and fill the timeline strip.
        TestServer.waitFor(() -> activity.getTimelineView().getImageGroupList().size() == 1);

        // Done must finish the editor with RESULT_OK and leave exactly one _edit.mp4 file in the
        // output folder, four bytes long like the clip written above.
        PostScreens.tap(activity.findViewById(R.id.btn_done));
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File[] outputs = Constants.OUTPUT_DIR.listFiles((dir, name) -> name.endsWith("_edit.mp4"));
        assertEquals(1, outputs.length);
        assertEquals(4, outputs[0].length());
    }

    @Test
    public void deletingTwoCutPiecesLeavesTheFirst() throws Exception {
        VideoEditActivity activity = open(VideoEditMedia.video(RuntimeEnvironment.getApplication(), "ten.mp4", 10_000));
        TestServer.waitFor(() -> activity.getTimelineView().getImageGroupList().size() == 1);
        ViewGroup main = activity.findViewById(R.id.main_panel_container);
        PostScreens.tap(main.findViewById(R.id.vw_clip));
        ViewGroup panel = activity.findViewById(R.id.vw_panel_container);
        TimelineView strip = activity.getTimelineView();
        int w = strip.getGroupContentWidth();
        // pad is 8 dp in pixels; the offsets below assume each cut puts 2 * pad between pieces on
        // the strip and that a deleted piece keeps its place until apply.
        int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);

        // Cut at 3 s and 6 s, then delete the middle and the last piece.
        strip.scrollTo(w * 3 / 10, 0);
        PostScreens.tap(panel.findViewById(R.id.vw_cut));
        // With w the width of the whole 10 s, w * 6 / 10 is 6 s, plus the 2 * pad the first cut
        // added; at density 1 and w = 1000 this scroll is 616.
        strip.scrollTo(w * 6 / 10 + 2 * pad, 0);
        PostScreens.tap(panel.findViewById(R.id.vw_cut));
        // 4.5 s lies inside the middle piece, one gap in, and 8 s inside the last piece, two gaps
        // in; with the numbers above the scrolls are 466 and 832.
        strip.scrollTo(w * 45 / 100 + 2 * pad, 0);
        PostScreens.tap(panel.findViewById(R.id.vw_delete));
        strip.scrollTo(w * 8 / 10 + 4 * pad, 0);
        PostScreens.tap(panel.findViewById(R.id.vw_delete));
        PostScreens.tap(panel.findViewById(R.id.btn_apply));
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.getTimeline().getMainTrack().getClipCount());
        assertEquals(3_000, activity.getTimeline().getDuration(), 100);
    }

    @Test
    public void aMissingFileClosesTheEditor() {
        VideoEditActivity activity = open(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4").getPath());
        assertTrue(activity.isFinishing());
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }
}
