/*
 * Tests PreviewActivity opened through the intent its start helper builds: a blank host activity
 * calls start, and the intent it recorded launches the screen. media writes real bytes into the
 * cache folder, so results can be checked by file length. Applying a video must compile into
 * Constants.OUTPUT_DIR. Applying a photo must copy it there and pass the copy to
 * MediaStore.Images.Media.insertImage, which ShadowImagesMedia catches. An empty list must cancel
 * at once. Each test starts the editing engine first and makes sure OUTPUT_DIR exists.
 */
package com.zhihu.media.videoeditdemo.shootedit.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.MediaStore;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveEditer;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.misc.Constants;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Media;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * PreviewActivity is opened through its start helper, as VideoRecordActivity opens it for a photo;
 * nothing in the app opens it for a video, so that case uses the same helper with isVideo true.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreviewActivityTest.ShadowImagesMedia.class)
public class PreviewActivityTest {

    /**
     * Robolectric cannot decode a file through ImageDecoder (which insertImage uses) on SDK 35;
     * this hands the call on as a gallery would take it.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        /**
         * Path of the last insertImage call; being static it keeps its value across tests, so it
         * is read only after the photo test's own tap.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            inserted = imagePath;
            // insertImage returns a URL string or null; here null, and the photo test still
            // expects RESULT_OK because it checks only the path handed over.
            return null;
        }
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void engine() {
        // The engine must report success before any screen of this class is built.
        assertTrue(ZveEditer.start(RuntimeEnvironment.getApplication(), 1));
        // OUTPUT_DIR is the app's external cache folder, which the device makes once the app asks for
        // it (getExternalCacheDir); this screen compiles into it without making it.
        assertTrue(Constants.OUTPUT_DIR.isDirectory() || Constants.OUTPUT_DIR.mkdirs());
    }

    private PreviewActivity open(ArrayList<Media> media, boolean isVideo) {
        // The plain Activity exists only to call start, with 100 as the request code;
        // getNextStartedActivity returns the intent it sent, which then launches the real screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewActivity.start(from, 100, media, isVideo);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static Media media(int type, String name, byte[] content) throws Exception {
        // Inputs go in the app cache folder, apart from OUTPUT_DIR, where outputs are searched.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Media media = new Media();
        media.mType = type;
        media.mFilePath = file.getPath();
        // Only type, path and width are set; other fields keep Media's defaults.
        media.mWidth = 720;
        return media;
    }

    private static String outputOf(PreviewActivity activity, String suffix) {
        // File.list has no defined order, so with several matching names any one may be returned;
        // with none, null comes back and the File built from it in the caller throws.
        for (String name : Constants.OUTPUT_DIR.list()) {
            if (name.endsWith(suffix)) {
                return name;
            }
        }
        return null;
    }

    @Test
    public void applyingAVideoCompilesItIntoTheOutputFolder() throws Exception {
        ArrayList<Media> clips = new ArrayList<>();
        clips.add(media(Media.TYPE_VIDEO, "clip.mp4", "clip".getBytes()));
        PreviewActivity activity = open(clips, true);

        PostScreens.tap(activity.findViewById(R.id.iv_apply));
        // Compiling completes through posted work, so the main looper is idled before the result
        // is checked.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String output = outputOf(activity, "_compiled.mp4");
        // 4 is the byte length of "clip", the content written as the input video.
        assertEquals(4, new File(Constants.OUTPUT_DIR, output).length());
    }

    @Test
    public void applyingAPhotoCopiesItAndHandsItToTheGallery() throws Exception {
        ArrayList<Media> photos = new ArrayList<>();
        photos.add(media(Media.TYPE_PHOTO, "photo.jpg", new byte[]{1, 2, 3}));
        PreviewActivity activity = open(photos, false);

        // No idle follows: the photo path finishes within the tap itself.
        PostScreens.tap(activity.findViewById(R.id.iv_apply));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File copy = new File(ShadowImagesMedia.inserted);
        assertEquals(Constants.OUTPUT_DIR, copy.getParentFile());
        // The copy has the 3 bytes of the input and sits directly in OUTPUT_DIR.
        assertEquals(3, copy.length());
    }

    @Test
    public void nothingToShowCancels() {
        // An empty list makes the screen finish during setup, before any tap.
        PreviewActivity activity = open(new ArrayList<Media>(), false);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
