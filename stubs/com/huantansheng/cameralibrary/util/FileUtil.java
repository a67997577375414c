/**
 * Stand-in for EasyPhotos' cameralibrary (not served by any registry): renders a view or a puzzle to
 * a bitmap and writes it to a file, JPEG unless the name ends in .png. Runs on the calling thread and
 * reports through the Callback before returning.
 */
package com.huantansheng.cameralibrary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.huantansheng.easyphotos.models.puzzle.SquarePuzzleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    /**
     * Draws the view as laid out, on white; a view with no size fails.
     */
    public static void saveView(View view, File file, int quality, Callback callback) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            callback.onFailed();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        save(bitmap, file, quality, callback);
    }

    /**
     * Saves the puzzle's pieces as arranged; a puzzle without a layout or a piece fails.
     */
    public static void savePuzzle(SquarePuzzleView puzzleView, File file, int quality, Callback callback) {
        Bitmap bitmap = puzzleView.createBitmap();
        if (bitmap == null) {
            callback.onFailed();
            return;
        }
        save(bitmap, file, quality, callback);
    }

    private static void save(Bitmap bitmap, File file, int quality, Callback callback) {
        boolean saved = false;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
        bitmap.recycle();
        if (saved) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
    }
}
