package com.zhihu.media.videoeditdemo.shootedit.shoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveEditer;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditActivity;
import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;
import com.zhihu.media.videoeditdemo.shootedit.preview.PreviewActivity;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Media;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shooting screen has no caller in the app: it is opened as its manifest entry allows, after
 * the engine is started the way EditorVideoActivity starts it. The camera is the engine
 * stand-in's: a recording leaves a file at the path the screen gives, a picture a JPEG.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    private VideoRecordActivity activity;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void open() {
        assertTrue(ZveEditer.start(RuntimeEnvironment.getApplication(), 1));
        // The app's external cache folder (Android makes it for the app); joined clips go there.
        assertTrue(Constants.OUTPUT_DIR.isDirectory() || Constants.OUTPUT_DIR.mkdirs());
        activity = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void recordClip() {
        tap(R.id.vw_shoot_control);
        tap(R.id.vw_shoot_control);
    }

    private List<String> editorPaths(Intent intent) {
        assertNotNull(intent);
        assertEquals(VideoEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringArrayListExtra("extra_media_path_list");
    }

    @Test
    public void twoClipsAreJoinedAndOpenedInTheEditor() {
        recordClip();
        recordClip();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video_take_done).getVisibility());

        tap(R.id.tv_video_take_done);

        List<String> paths = editorPaths(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, paths.size());
        assertTrue(paths.get(0), paths.get(0).endsWith("_rec_compiled.mp4"));
        assertTrue(new File(paths.get(0)).isFile());
    }

    @Test
    public void deleteTakesBackTheLastClipOnly() {
        recordClip();
        recordClip();
        tap(R.id.iv_delete);
        tap(R.id.tv_video_take_done);
        String kept = editorPaths(shadowOf(activity).getNextStartedActivity()).get(0);
        assertTrue(kept, kept.endsWith("_rec.mp4") && new File(kept).isFile());
        assertEquals(1, Constants.CACHE_DIR.list().length);

        tap(R.id.iv_delete);
        assertFalse(new File(kept).exists());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_video_take_done).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_choose).getVisibility());
        tap(R.id.iv_delete);
        tap(R.id.tv_video_take_done);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPhotoGoesToThePreview() {
        tap(R.id.tv_capture_photo);
        tap(R.id.vw_shoot_control);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("extra_is_video", true));
        ArrayList<Media> media = intent.getParcelableArrayListExtra("extra_media_list");
        assertEquals(1, media.size());
        assertEquals(Media.TYPE_PHOTO, media.get(0).mType);
        assertTrue(new File(media.get(0).mFilePath).isFile());
    }

    @Test
    public void aPickedFileIsOpenedInTheEditor() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.mp4");
        assertTrue(picked.createNewFile());
        tap(R.id.tv_choose);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyPhotosActivity.class.getName(), picker.getComponent().getClassName());

        // Backing out of the picker opens nothing.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(EasyPhotosActivity.RESULT_PATHS,
                        new ArrayList<>(Collections.singletonList(picked.getPath()))));
        assertEquals(Collections.singletonList(picked.getPath()),
                editorPaths(shadowOf(activity).getNextStartedActivity()));
    }

    private void swipe(float fromX, float toX) {
        View preview = activity.findViewById(R.id.vw_preview);
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void swipesStepThroughTheFiltersAndWrapAround() {
        TextView name = activity.findViewById(R.id.tv_filer_name);
        // A drag to the left takes the next filter.
        swipe(200, 50);
        assertEquals("暖阳", name.getText().toString());
        // Two drags to the right: back to the first, then round to the last.
        swipe(50, 200);
        assertEquals("原图", name.getText().toString());
        swipe(50, 200);
        assertEquals("怀旧", name.getText().toString());
    }
}
