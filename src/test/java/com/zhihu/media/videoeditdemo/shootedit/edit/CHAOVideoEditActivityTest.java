/*
 * Runs the video edit screen end to end using helpers from VideoEditScreen. open() builds the
 * screen over the video editor with a picked video, and mainButton() and panelView() reach a
 * panel's controls. idle() lets queued work run, and done() finishes the screen and follows the
 * result back to the editor. The first test edits a 10 s video through the clip, filter, effect,
 * text, sticker and music panels, each ending with apply then idle, and checks the timeline after
 * each. The second test closes without editing, and the third checks the 60 s cap and the
 * output-size scaling.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.done;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.idle;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.mainButton;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.open;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.panelView;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.module.editor.EditorVideoActivity;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FontMetricsShadowPaint.class)
public class CHAOVideoEditActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void editsThePickedVideoInEachPanelAndReturnsOutputAndCoverToTheEditor() throws Exception {
        // One-element holders that open() fills with the editor activity and its start request,
        // later used by done() and by the cancel check.
        EditorVideoActivity[] editor = new EditorVideoActivity[1];
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        CHAOVideoEditActivity activity = open(editor, request);
        assertEquals(10_000, activity.getTimeline().getDuration());

        // Clip: split at 4 s, delete the second part.
        PostScreens.tap(mainButton(activity, R.id.vw_clip));
        TimelineView strip = activity.getTimelineView();
        // Scrolling to 40 % of the strip's content width puts the playhead at 4 s of the 10 s
        // video, where cut splits the clip.
        strip.scrollTo(Math.round(strip.getGroupContentWidth() * 0.4f), 0);
        PostScreens.tap(panelView(activity, R.id.vw_cut));
        assertEquals(2, strip.getImageGroupList().size());
        // Three quarters of the width plus 100 px lands inside the second part, which spans 40 %
        // to 100 %, so delete targets it.
        strip.scrollTo(strip.getGroupContentWidth() * 3 / 4 + 100, 0);
        PostScreens.tap(panelView(activity, R.id.vw_delete));
        // Before apply the part is only marked hidden, and the timeline changes once apply has
        // run.
        assertTrue(strip.getImageGroupList().get(1).isHidden());
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        ZveTimeline timeline = activity.getTimeline();
        assertEquals(1, timeline.getMainTrack().getClipCount());
        // Only the first 4 s remain, and the 100 ms tolerance allows the split to land near 4000
        // rather than exactly on it.
        assertEquals(4_000, timeline.getDuration(), 100);

        // Filter: the second entry of the filter list asset (a LUT).
        PostScreens.tap(mainButton(activity, R.id.vw_filter));
        RecyclerView filters = (RecyclerView) panelView(activity, R.id.rcv_filter_list);
        row(filters, 1).performClick();
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        ZveClip clip = activity.getTimeline().getMainTrack().getClipByIndex(0);
        assertEquals(1, clip.getFilterCount(true));
        assertEquals("fx_v_lut_2d", clip.getFilterByIndex(true, 0).getFilterId());
        assertTrue(clip.getFilterByIndex(true, 0).getParamStringValue("lookup_res_path").endsWith("filters/lut_warm.png"));

        // Effect: "抖动" from the effect list asset.
        PostScreens.tap(mainButton(activity, R.id.vw_effect));
        // The click goes to the name view inside the row, not to the row itself.
        row((RecyclerView) panelView(activity, R.id.rcv_effect_list), 1).findViewById(R.id.tv_effect_name).performClick();
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        clip = activity.getTimeline().getMainTrack().getClipByIndex(0);
        // The effect is added after the filter, so it sits at index 1 and the count becomes 2.
        assertEquals(2, clip.getFilterCount(true));
        assertEquals("fx_v_shake", clip.getFilterByIndex(true, 1).getFilterId());

        // Text: typed in ModifyTextDialog, shown from the playhead for 3 s on a new track.
        PostScreens.tap(mainButton(activity, R.id.vw_text));
        PostScreens.tap(panelView(activity, R.id.tv_add_text));
        // The text dialog is the latest dialog, the one the add button showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("你好");
        PostScreens.tap(dialog.findViewById(R.id.btn_confirm));
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        // Two tracks are read with 0 after the text, and the new text clip sits at track index 1.
        assertEquals(2, activity.getTimeline().getTrackCount(0));
        ZveClip text = activity.getTimeline().getClipByIndex(0, 1, 0);
        assertEquals(3_000, text.getClipLength());

        // Sticker: the PNG sequence the app finds in its external files dir.
        VideoEditMedia.pngSequence(activity, "banana", 8);
        PostScreens.tap(mainButton(activity, R.id.vw_animated_image));
        row((RecyclerView) panelView(activity, R.id.item_list), 4).performClick();
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        assertEquals(3, activity.getTimeline().getTrackCount(0));
        // The sticker's clip points at the sequence's folder, not at a single frame.
        assertTrue(activity.getTimeline().getClipByIndex(0, 2, 0).getFilePath().endsWith("animatedImages/banana"));

        // Music: a picked audio file, its wave, fade in turned off in the wave panel.
        String song = VideoEditMedia.audio(activity, "song.mp3", 3_000);
        PostScreens.tap(mainButton(activity, R.id.vw_music));
        PostScreens.tap(panelView(activity, R.id.btn_choose_bgm));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The pick request is answered with the file's URI, the way a file picker would answer.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(song))));
        idle();
        assertTrue(panelView(activity, R.id.btn_edit_bgm).isEnabled());
        PostScreens.tap(panelView(activity, R.id.btn_edit_bgm));
        PostScreens.tap(panelView(activity, R.id.cb_fade_in));
        // One apply closes the wave panel and the next one closes the music panel.
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        // One track is read with 1, holding the picked file at its full 3 s length.
        assertEquals(1, activity.getTimeline().getTrackCount(1));
        assertEquals(song, activity.getTimeline().getClipByIndex(1, 0, 0).getFilePath());
        assertEquals(3_000, activity.getTimeline().getClipByIndex(1, 0, 0).getClipLength());

        // Done: the compile's output and the cover go back to the editor, which hands them on.
        Intent next = done(activity, editor[0], request[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        File output = new File(result.getStringExtra("output"));
        assertTrue(output.isFile());
        assertTrue(new File(result.getStringExtra("cover")).isFile());
        // The editor finishes after handing the result on.
        assertTrue(editor[0].isFinishing());
        assertNotNull(next);
        Bundle extras = next.getExtras();
        @SuppressWarnings("unchecked")
        List<LocalMediaBean> media = (List<LocalMediaBean>) extras.getSerializable("extra_media_list");
        // The editor passes the output and the cover on as the first media entry.
        assertEquals(output.getAbsolutePath(), media.get(0).filePath);
        assertEquals(result.getStringExtra("cover"), media.get(0).coverPath);
    }

    @Test
    public void closingTheEditScreenReturnsNothingAndTheEditorHandsNothingOn() throws Exception {
        EditorVideoActivity[] editor = new EditorVideoActivity[1];
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        CHAOVideoEditActivity activity = open(editor, request);

        PostScreens.tap(activity.findViewById(R.id.iv_close));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The cancel result is delivered to the editor by hand, with its original request intent.
        shadowOf(editor[0]).receiveResult(request[0].intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(editor[0].isFinishing());
        // A canceled result starts nothing.
        assertNull(shadowOf(editor[0]).getNextStartedActivity());
    }

    @Test
    public void aLongVideoIsCutAtOneMinuteAndLargeFramesAreScaledDown() throws Exception {
        // A 90 s video, with no editor holders.
        CHAOVideoEditActivity activity = open(90_000, null, null);
        // A longer video is cut to 60_000 ms.
        assertEquals(60_000, activity.getTimeline().getDuration());

        // 1920x1080 scales by 1.5 to 1280x720, and the portrait case keeps its orientation.
        assertArrayEquals(new int[]{1280, 720}, activity.getEditVideoRatio(1920, 1080));
        assertArrayEquals(new int[]{720, 1280}, activity.getEditVideoRatio(1080, 1920));
        // 768 / 1.0671875 is 719.6: cut to 719, then made even.
        assertArrayEquals(new int[]{1280, 720}, activity.getEditVideoRatio(1366, 768));
        // Frames already within 1280x720 keep their size.
        assertArrayEquals(new int[]{640, 360}, activity.getEditVideoRatio(640, 360));
    }
}
