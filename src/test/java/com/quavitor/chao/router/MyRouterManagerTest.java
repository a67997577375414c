/*
 * Tests the router's path from the place page's post button to the compose screen. Helpers open
 * deep links through the scheme filter and fragment host, and write solid JPEG photos of a chosen
 * size to the app's external files directory. Gallery serves those photos through a provider
 * registered under the MediaStore authority, so the album picker lists them. postPhotosHere feeds
 * the picked photos back as the picker's result and returns the editor intent that follows. The
 * tests check compression, the cover layout chosen for each photo count, the place carried to the
 * compose screen, and the redirect of a guest to login.
 */
package com.quavitor.chao.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.editor.fragment.CreateEditFragment;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyRouterManagerTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, because the place, config and upload steps all call the
        // server.
        TestServer.get();
    }

    /** Opens a deep link as the system does: SchemeFilterActivity hands it on to the fragment host. */
    static FragmentHostActivity open(Intent link) {
        // The filter activity receives the link and starts the host itself, and the host is then
        // built from that exact intent.
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent host = shadowOf(filter).getNextStartedActivity();
        return Robolectric.buildActivity(FragmentHostActivity.class, host).setup().get();
    }

    /** A photo of the album: a JPEG file of this size. */
    static Photo photo(String name, int width, int height) throws Exception {
        // Files are named by name inside the external files directory, so calling this again with
        // the same name overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is written at JPEG quality 95, and its length on disk is what the Photo
            // records as its size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The width and height passed in are the pixel size the bitmap was created with, and the
        // length is that of the written file.
        return new Photo(name, Uri.fromFile(file), file.getAbsolutePath(), 0, width, height, file.length(), 0, "image/jpeg");
    }

    /** The device's gallery: the images are the photos given, the videos none. */
    public static class Gallery extends ContentProvider {
        /**
         * This static field is set by postPhotosHere before the provider is registered and is read
         * on every query, so it must be set before the picker queries.
         */
        static Photo[] photos;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            // Only URIs whose path contains "images" get rows, so a video query returns an empty
            // cursor; the ids start at 1, and _data holds each file path.
            for (int i = 0; uri.getPath().contains("images") && i < photos.length; i++) {
                cursor.addRow(new Object[]{i + 1, photos[i].path});
            }
            return cursor;
        }

        /**
         * The provider serves only queries; creating it succeeds, and every write returns nothing
         * or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Taps the place page's post button, picks the photos in the album, and returns what the editor is opened with. */
    static Intent postPhotosHere(Photo... photos) throws Exception {
        // The cover layouts the app loads when it starts.
        TestServer.waitFor(() -> MyDoubleCacheUtil.get(MyDoubleCacheUtil.KEY_CONFIG_LAYOUT_LIST) != null);
        // The test opens the location l1 page through the deep link and waits until its name has
        // loaded before tapping edit.
        FragmentHostActivity place = open(new Intent(Intent.ACTION_VIEW, Uri.parse("chaofakeurl://location/l1")));
        TestServer.waitFor(() -> "外滩".contentEquals(((TextView) place.findViewById(R.id.tvName)).getText()));
        place.findViewById(R.id.ibEdit).performClick();
        // Idling the looper lets the click's started activity be recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(place).getNextStartedActivity();
        assertEquals(EasyPhotosActivity.class.getName(), picker.getComponent().getClassName());
        // The album's first cell draws the first photo from its file, sampled down the same step both ways.
        Gallery.photos = photos;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The provider and the read permission are both in place before the picker starts, so its
        // first query lists the photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        GridView cells = PostScreens.start(picker).findViewById(android.R.id.list);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) ((ViewGroup) cells.getChildAt(0)).getChildAt(0)).getDrawable()).getBitmap();
        // Integer division compares the sampling step: a 3000x2000 photo shown at 300x200 gives 10
        // on both sides.
        assertEquals(photos[0].width / thumbnail.getWidth(), photos[0].height / thumbnail.getHeight());
        // The photos are copied into an ArrayList because putParcelableArrayListExtra requires
        // one.
        ArrayList<Photo> picked = new ArrayList<>();
        for (Photo photo : photos) {
            picked.add(photo);
        }
        // receiveResult delivers the picks as if the picker had returned RESULT_OK.
        shadowOf(place).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotosActivity.RESULT_PHOTOS, picked));
        // The editor is started after receiveResult returns rather than during it, so the test
        // waits until an intent is queued.
        TestServer.waitFor(() -> shadowOf(place).peekNextStartedActivity() != null);
        return shadowOf(place).getNextStartedActivity();
    }

    @Test
    public void pickedPhotosAreCompressedGetACoverAndOpenTheComposeScreenWithThePlace() throws Exception {
        PostScreens.login("13800000002");
        Photo big = photo("big.jpg", 3000, 2000);
        Intent edit = postPhotosHere(big, photo("small.jpg", 400, 300));

        // The editor intent's data is the KEY_CREATE_EDIT route itself.
        assertEquals(MyRouterManager.KEY_CREATE_EDIT, edit.getDataString());
        EditorMediaBean media = (EditorMediaBean) edit.getSerializableExtra(CreateEditFragment.EXTRA_EDITOR_MEDIA_BEAN);
        // Two photos share one puzzle cover in the server's two-block layout.
        assertEquals("layout2", media.getCover_layout_id());
        assertTrue(new File(media.getPuzzleCoverPath()).isFile());
        LocalMediaBean first = media.getLocalMediaBeans().get(0);
        // Luban's copy: a JPEG at most 1920 px on its long side.
        assertNotEquals(big.path, first.filePath);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(first.filePath, size);
        // The long side is scaled from 3000 to 1920 (a factor of 0.64), so the height becomes 2000
        // × 0.64 = 1280.
        assertEquals(1920, size.outWidth);
        assertEquals(1280, size.outHeight);
        // The place arrives as the topic extra, with its id preserved.
        EditorTopicBean place = edit.getParcelableExtra(CreateEditFragment.EXTRA_TOPIC);
        assertEquals("l1", place.id);

        // The compose screen shows the place chip.
        FragmentHostActivity compose = open(edit);
        assertEquals("外滩", ((TextView) compose.findViewById(R.id.tvLocation)).getText().toString());
    }

    @Test
    public void onePhotoGetsASquareCoverOfItsOwnAndFourShareAFourBlockCover() throws Exception {
        PostScreens.login("13800000003");
        EditorMediaBean one = (EditorMediaBean) postPhotosHere(photo("wide.jpg", 300, 200))
                .getSerializableExtra(CreateEditFragment.EXTRA_EDITOR_MEDIA_BEAN);
        // A single photo has no cover layout; instead, its own cover is a square of its short
        // side, so a 300x200 photo gives 200x200.
        assertNull(one.getCover_layout_id());
        Bitmap cover = BitmapFactory.decodeFile(one.getLocalMediaBeans().get(0).coverPath);
        assertEquals(200, cover.getWidth());
        assertEquals(200, cover.getHeight());

        // Four photos get the four-block layout, and all four are kept as local media.
        EditorMediaBean four = (EditorMediaBean) postPhotosHere(photo("a.jpg", 100, 100), photo("b.jpg", 100, 100),
                photo("c.jpg", 100, 100), photo("d.jpg", 100, 100))
                .getSerializableExtra(CreateEditFragment.EXTRA_EDITOR_MEDIA_BEAN);
        assertEquals("layout4", four.getCover_layout_id());
        assertEquals(4, four.getLocalMediaBeans().size());
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfTheAlbum() throws Exception {
        LoginManager.getInstance().logout();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // This discards the activity MainActivity started during setup, so that the next read sees
        // only what enterEdit started.
        shadowOf(main).getNextStartedActivity();
        MyRouterManager.getInstance().enterEdit(main, null);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After LoginActivity nothing else was started, so the album picker never opened.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
