/*
 * Drives the shooting screen under Robolectric. Before each test the engine is started, OUTPUT_DIR
 * is made, the activity is built through setup and the main looper idled; after each, the activity
 * runs through pause, stop and destroy. Tests tap views by id and idle so posted work runs, then
 * read the intent the screen started. Recorded clips go to VideoEditActivity under
 * extra_media_path_list, a photo goes to PreviewActivity under extra_media_list, and a picked file
 * arrives through the picker's result. Other tests swipe the preview to change filters, or read
 * the capture session by reflection to see which filter fills each slot.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.post.PostScreens;
import com.zhihu.media.videoedit.ZveEditer;
import com.zhihu.media.videoedit.ZveFilter;
import com.zhihu.media.videoedit.camera.ZveCaptureSession;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditActivity;
import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;
import com.zhihu.media.videoeditdemo.shootedit.preview.PreviewActivity;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Media;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The shooting screen has no caller in the app: it is opened as its manifest entry allows, after
 * the engine is started the way EditorVideoActivity starts it. The camera is the engine
 * stand-in's: a recording leaves a file at the path the screen gives, a picture a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    /**
     * Kept so that close can run the rest of the lifecycle on the same activity.
     */
    private ActivityController<VideoRecordActivity> controller;
    private VideoRecordActivity activity;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void open() {
        // Started before buildActivity so the engine is up when the screen is created.
        assertTrue(ZveEditer.start(RuntimeEnvironment.getApplication(), 1));
        // OUTPUT_DIR is the app's external cache folder, which the device makes once the app asks for
        // it (getExternalCacheDir); these screens compile into it without making it.
        assertTrue(Constants.OUTPUT_DIR.isDirectory() || Constants.OUTPUT_DIR.mkdirs());
        controller = Robolectric.buildActivity(VideoRecordActivity.class).setup();
        activity = controller.get();
        // Runs work the screen posted during setup before any test taps.
        ShadowLooper.idleMainLooper();
    }

    /** The engine is one per process: the screen lets go of its camera as it would when left. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void tap(int id) {
        // performClick runs only the click listener, not a touch; the idle lets posted results
        // land before the next step.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void recordClip() {
        // The shoot control toggles: the first tap starts a recording and the second stops it,
        // leaving one clip.
        tap(R.id.vw_shoot_control);
        tap(R.id.vw_shoot_control);
    }

    private List<String> editorPaths(Intent intent) {
        // Fails if nothing was started; otherwise checks that the target is the editor and returns
        // its path list extra.
        assertNotNull(intent);
        assertEquals(VideoEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringArrayListExtra("extra_media_path_list");
    }

    @Test
    public void twoClipsAreJoinedAndOpenedInTheEditor() {
        recordClip();
        recordClip();
        // The done button is visible once clips exist.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video_take_done).getVisibility());

        tap(R.id.tv_video_take_done);

        List<String> paths = editorPaths(shadowOf(activity).getNextStartedActivity());
        // Two clips reach the editor as one joined file, not two paths.
        assertEquals(1, paths.size());
        assertTrue(paths.get(0), paths.get(0).endsWith("_rec_compiled.mp4"));
        assertTrue(new File(paths.get(0)).isFile());
    }

    @Test
    public void deleteTakesBackTheLastClipOnly() {
        recordClip();
        tap(R.id.tv_video_take_done);
        String first = editorPaths(shadowOf(activity).getNextStartedActivity()).get(0);
        recordClip();
        // Files in CACHE_DIR while the second clip exists; one delete must remove exactly one of
        // them.
        int files = Constants.CACHE_DIR.list().length;

        tap(R.id.iv_delete);
        assertEquals(files - 1, Constants.CACHE_DIR.list().length);
        tap(R.id.tv_video_take_done);
        String kept = editorPaths(shadowOf(activity).getNextStartedActivity()).get(0);
        // With the second clip deleted, done hands over the same path as after the first clip
        // alone.
        assertEquals(first, kept);
        assertTrue(new File(kept).isFile());

        // Deleting the only clip left removes its file, hides done and shows the choose button
        // again.
        tap(R.id.iv_delete);
        assertFalse(new File(kept).exists());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_video_take_done).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_choose).getVisibility());
        // Delete and then done with no clips start nothing.
        tap(R.id.iv_delete);
        tap(R.id.tv_video_take_done);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPhotoGoesToThePreview() {
        // Switches to photo mode; the same shoot control then takes a picture.
        tap(R.id.tv_capture_photo);
        tap(R.id.vw_shoot_control);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The default passed is true, so a false result must come from the extra itself.
        assertFalse(intent.getBooleanExtra("extra_is_video", true));
        ArrayList<Media> media = intent.getParcelableArrayListExtra("extra_media_list");
        assertEquals(1, media.size());
        assertEquals(Media.TYPE_PHOTO, media.get(0).mType);
        assertTrue(new File(media.get(0).mFilePath).isFile());
    }

    private void pick(Intent picker, String... paths) {
        // Answers the picker with RESULT_OK and the chosen paths under RESULT_PATHS; with no paths
        // the list is empty rather than missing.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(EasyPhotosActivity.RESULT_PATHS, new ArrayList<>(Arrays.asList(paths))));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPickedFileIsOpenedInTheEditor() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        // createNewFile makes an empty file and returns false if one is already there, failing the
        // test early.
        assertTrue(picked.createNewFile());
        tap(R.id.tv_choose);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyPhotosActivity.class.getName(), picker.getComponent().getClassName());

        pick(picker, picked.getPath());
        // The editor receives exactly the picked path and nothing else.
        assertEquals(Collections.singletonList(picked.getPath()),
                editorPaths(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void aPickThatCannotBeEditedOpensNothing() throws Exception {
        tap(R.id.tv_choose);
        Intent picker = shadowOf(activity).getNextStartedActivity();

        // Backing out of the picker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Done with nothing picked.
        pick(picker);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty pick ends in the editor-start failure toast.
        assertEquals("编辑页面启动失败", ShadowToast.getTextOfLatestToast());

        // A video larger than the engine edits (4096 on its longer side).
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.mp4");
        assertTrue(big.createNewFile());
        // Robolectric's MediaMetadataRetriever returns the metadata registered for a path; the
        // longer side here is max(2160, 4320) = 4320, above 4096.
        ShadowMediaMetadataRetriever.addMetadata(big.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "2160");
        ShadowMediaMetadataRetriever.addMetadata(big.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4320");
        pick(picker, big.getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("文件分辨率太大！", ShadowToast.getTextOfLatestToast());
    }

    private void swipe(float fromX, float toX) {
        View preview = activity.findViewById(R.id.vw_preview);
        long now = SystemClock.uptimeMillis();
        // A horizontal drag at y 10: DOWN at fromX, then MOVE and UP at toX 50 and 100 ms later.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        // 600 ms of looper time lets delayed work started by the swipe finish before the name is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void swipesStepThroughTheFiltersAndWrapAround() {
        TextView name = activity.findViewById(R.id.tv_filer_name);
        // A drag to the left takes the next filter.
        swipe(200, 50);
        // From the first filter, one left drag moves to the second in the list.
        assertEquals("暖阳", name.getText().toString());
        // Two drags to the right: back to the first, then round to the last.
        swipe(50, 200);
        assertEquals("原图", name.getText().toString());
        swipe(50, 200);
        // A right drag from the first filter wraps round to the last.
        assertEquals("怀旧", name.getText().toString());
    }

    /** The camera session the screen hands the engine (slot 0 beauty, 1 look, 2 effect). */
    private ZveFilter slot(int index) {
        // Reads the private mZveCaptureSession field by reflection; getCameraFilter gives null for
        // an empty slot, as the effect asserts rely on.
        ZveCaptureSession session = ReflectionHelpers.getField(activity, "mZveCaptureSession");
        return session.getCameraFilter(index);
    }

    private void tapRow(int listId, int textId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // The holder exists only for positions the RecyclerView has laid out; for any other
        // position this returns null and the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void openPanel(int id) {
        tap(id);
        // 600 ms of looper time after the tap, so the panel is shown before its rows are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void filtersAndEffectsTakeTheirSlotsAndAHeldEffectWaitsForTheRecording() {
        openPanel(R.id.iv_filter);
        // Row 2 changes the shown name and puts the chosen filter with its lookup image in slot 1,
        // while slot 0 keeps the beauty filter.
        tapRow(R.id.rcv_filter_list, R.id.tv_filter_name, 2);
        assertEquals("清冷", ((TextView) activity.findViewById(R.id.tv_filer_name)).getText().toString());
        assertEquals("fx_v_lut_2d", slot(1).getFilterId());
        assertTrue(slot(1).getParamStringValue("lookup_res_path").endsWith("filters/lut_cool.png"));
        assertEquals("fx_v_sensetime", slot(0).getFilterId());

        openPanel(R.id.tv_special_effect);
        // With effect-on-record off, row 1 of the effects goes straight into slot 2.
        tapRow(R.id.rcv_effect_list, R.id.tv_effect_name, 1);
        assertEquals("fx_v_shake", slot(2).getFilterId());

        // Effects on the recording only: the shown effect is taken out until a clip is recorded.
        openPanel(R.id.iv_save_settings);
        // Turning effect-on-record on empties slot 2 at once.
        tap(R.id.tv_effect_on_record);
        assertNull(slot(2));
        openPanel(R.id.tv_special_effect);
        // Row 8, picked now, is held back and slot 2 stays empty.
        tapRow(R.id.rcv_effect_list, R.id.tv_effect_name, 8);
        assertNull(slot(2));

        tap(R.id.vw_shoot_control);
        // Starting a recording puts the held row-8 effect into slot 2 with its configuration file;
        // stopping takes it out again.
        assertEquals("fx_v_particle", slot(2).getFilterId());
        assertTrue(slot(2).getParamStringValue("res_configure_path").endsWith("effects/particle_snow.json"));
        tap(R.id.vw_shoot_control);
        assertNull(slot(2));
    }

    @Test
    public void beautyStaysOffWithoutTheSenseTimeLicence() {
        openPanel(R.id.iv_beauty);
        CompoundButton enable = activity.findViewById(R.id.sw_beauty_enable);
        // The switch starts off.
        assertFalse(enable.isChecked());
        PostScreens.tap(enable);

        // Even after the tap, slot 0 reports beauty unused, while the shrink-face parameter still
        // holds 0.11.
        assertFalse(slot(0).getParamBoolValue("sensetime_used_beauty"));
        assertEquals(0.11f, slot(0).getParamFloatValue("sensetime_shrink_face"), 0.001f);
    }

    @Test
    public void aCameraWithoutZoomOrExposureTurnsTheirSlidersOff() {
        // Right after setup, without any tap, both sliders are already disabled.
        assertFalse(activity.findViewById(R.id.sb_adjust_zoom).isEnabled());
        assertFalse(activity.findViewById(R.id.sb_adjust_exposure).isEnabled());
    }
}
