/*
 * Checks the watermark position chosen in the settings list: the choice is marked, it is kept when
 * the screen reopens, and EditorUtils.addWatermark then draws at that position. Rows are tapped
 * with real touch events, and the checked row is found by scanning every row's check mark. Native
 * graphics mode lets the test draw a flat grey photo, run the editor on it, decode the image it
 * writes and probe squares of pixels for the mark.
 */
package com.quavitor.chao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.common.EditorUtils;
import com.quavitor.chao.module.account.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatermarkSettingActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static WatermarkSettingActivity open() {
        // As the settings' watermark row opens it.
        return Robolectric.buildActivity(WatermarkSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatermarkSettingActivity.class)).setup().get();
    }

    private static void tapRow(RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView, so this is the row's centre in the
        // coordinates the RecyclerView dispatches.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down after 50 ms, well under the long-press timeout, so it counts as
        // a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click that the touch posted run before the caller checks the rows.
        ShadowLooper.idleMainLooper();
    }

    private static int checkedRow(RecyclerView rv) {
        // Stays -1 if no row shows a check.
        int checked = -1;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Expects every row to be laid out; with five rows each position has a view holder.
            if (rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivCheck).getVisibility() == View.VISIBLE) {
                // Fails as soon as a second row shows a check, since exactly one may be checked.
                assertEquals(-1, checked);
                checked = i;
            }
        }
        return checked;
    }

    /** Whether some pixel of the square at (left, top) is far from the plain grey. */
    private static boolean marked(Bitmap image, int left, int top, int size) {
        for (int x = left; x < left + size; x++) {
            for (int y = top; y < top + size; y++) {
                int p = image.getPixel(x, y);
                // Adds up each channel's distance from 128. Plain grey scores 0 and white scores
                // 127*3 = 381, so a score above 90 counts as part of the mark.
                if (Math.abs(Color.red(p) - 128) + Math.abs(Color.green(p) - 128) + Math.abs(Color.blue(p) - 128) > 90) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theChosenPositionIsKeptAndTheEditorDrawsThere() throws Exception {
        WatermarkSettingActivity activity = open();
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        assertEquals(5, rv.getAdapter().getItemCount());
        // A fresh screen checks row 0 by default.
        assertEquals(0, checkedRow(rv));
        tapRow(rv, 3);
        assertEquals(3, checkedRow(rv));
        // A new screen shows row 3 as well, so the choice is stored outside the activity.
        assertEquals(3, checkedRow(open().findViewById(R.id.recyclerView)));

        // The editor watermarks a grey 800x800 photo with the member's name: top left ("左上角").
        ProfileBean profile = new ProfileBean();
        profile.setName("小潮小潮小潮");
        // Caches the profile so the editor has the name to draw.
        LoginManager.getInstance().cacheProfile(profile);
        Bitmap grey = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            grey.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMediaBean media = new LocalMediaBean();
        // Only the raw path is set; the editor fills in filePath, which is read back below.
        media.rawFilePath = photo.getPath();
        ArrayList<LocalMediaBean> medias = new ArrayList<>();
        medias.add(media);
        // A one-element array, so the anonymous callback can record that it ran.
        boolean[] done = new boolean[1];
        EditorUtils.addWatermark(activity, medias, new EditorUtils.AddWatermarkCallback() {
            @Override
            public void onSuccess(ArrayList<LocalMediaBean> localMediaBeans) {
                done[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        // Checked straight after the call, so the callback ran before addWatermark returned.
        assertTrue(done[0]);
        byte[] jpeg = Files.readAllBytes(Paths.get(media.filePath));
        Bitmap out = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The square from 20 to 59 at the top left holds marked pixels.
        assertTrue(marked(out, 20, 20, 40));
        // The square at the same x but y from 740 to 779, at the bottom left, stays grey, so the
        // mark is only at the top.
        assertFalse(marked(out, 20, 740, 40));
    }
}
