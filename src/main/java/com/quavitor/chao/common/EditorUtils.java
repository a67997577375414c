/*
 * Builds the images the editor needs from picked local media: a square cover per item, a collage
 * of several pictures tiled by a cached layout, and copies stamped with a watermark showing the
 * cached profile name. Each step reports through its own callback interface. The cover and
 * watermark steps count finished items in static counters, which are reset at the start of each
 * call and compared with the list size to decide when to report success. Every output JPEG gets a
 * fresh timestamped path from getNewFile in a picture folder under the cache, and
 * deleteEditorMediaFile clears that same folder.
 */
package com.quavitor.chao.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.github.chrisbanes.photoview.PhotoView;
import com.huantansheng.cameralibrary.util.ScreenUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BlocksBean;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.LayoutBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.module.viewer.tool.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class EditorUtils {
    /**
     * Counts covers cropped so far in the current generateSingleCardCover call; it is shared by
     * every call and reset to 0 when a call starts.
     */
    static int generateCoverCount = 0;
    /**
     * Counts watermarked images written so far in the current addWatermark call; it is reset to 0
     * when a call starts and compared with the list size before success is reported.
     */
    static int addWatermarkCount = 0;

    /**
     * Picks the cover style by media count: two or more items get a collage, and one item goes to
     * the single-card path. An empty list also goes to the single-card path, which loops zero
     * times, so no callback ever fires.
     */
    public static void generateCover(Context context, ArrayList<LocalMediaBean> localMediaBeans, GenerateCoverCallback callback) {
        if (localMediaBeans.size() > 1) {
            generatePuzzleCover(context, localMediaBeans, callback);
        } else {
            generateSingleCardCover(context, localMediaBeans, callback);
        }
    }

    public static void generatePuzzleCover(Context context, ArrayList<LocalMediaBean> localMediaBeans, GenerateCoverCallback callback) {
        // The collage is a square whose side is the screen width minus 30 dp. For example, a 1080
        // px screen at density 3 gives 1080 - 90 = 990 px.
        int width = ScreenUtils.getScreenWidth(context) - ConvertUtils.dp2px(30);
        int height = width;
        // The layout is inflated without a parent and never shown, so the view is measured and
        // laid out by hand at the exact square size before tiles are added and it is saved.
        ConstraintLayout fragmentEditorPuzzleLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.fragment_editor_puzzle, null);
        RelativeLayout puzzleView = fragmentEditorPuzzleLayout.findViewById(R.id.puzzleView);
        puzzleView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        puzzleView.measure(width, height);
        puzzleView.layout(0, 0, width, height);
        List<LayoutBean> possibleLayouts = new ArrayList<>();
        // The cached layout list must be present; every entry whose block_num equals the media
        // count is a candidate.
        List<LayoutBean> configLayoutList = (List) MyDoubleCacheUtil.get("ConfigLayoutList");
        for (LayoutBean iLayout : configLayoutList) {
            if (localMediaBeans.size() == iLayout.getBlock_num()) {
                possibleLayouts.add(iLayout);
            }
        }
        // At least one configured layout must match the media count, otherwise get(0) throws
        // IndexOutOfBoundsException; the first match wins.
        LayoutBean currLayout = possibleLayouts.get(0);
        // The loop assumes the block count equals the media count, so block i shows media i.
        for (int i = 0; i < currLayout.getBlocks().size(); i++) {
            BlocksBean blocksBean = currLayout.getBlocks().get(i);
            LocalMediaBean localMediaBean = localMediaBeans.get(i);
            int dx, dy, imageWidth, imageHeight;
            // Block origin and size are fractions of the square side, and height equals width, so
            // scaling both axes by width is exact. For example, side 990 with origin (0.5, 0) and
            // size 0.5 by 1 gives dx 495, dy 0 and a 495 by 990 tile.
            dx = (int) (blocksBean.getOrigin().get(0) * width);
            dy = (int) (blocksBean.getOrigin().get(1) * width);
            imageWidth = (int) (blocksBean.getWidth() * width);
            imageHeight = (int) (blocksBean.getHeight() * width);

            // Each tile is laid out directly at its absolute position because the detached parent
            // never runs a layout pass; CENTER_CROP fills the tile from the raw file without
            // distortion.
            PhotoView photoView = new PhotoView(context);
            photoView.measure(View.MeasureSpec.makeMeasureSpec(imageWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(imageHeight, View.MeasureSpec.EXACTLY));
            photoView.measure(fragmentEditorPuzzleLayout.getMeasuredWidth(), fragmentEditorPuzzleLayout.getMeasuredHeight());
            photoView.layout(dx, dy, dx + imageWidth, dy + imageHeight);
            photoView.setZoomTransitionDuration(300);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageURI(Uri.fromFile(new File(localMediaBean.rawFilePath)));
            puzzleView.addView(photoView);
        }
        // The collage goes to a fresh file. On success the result carries the chosen layout id,
        // the collage path and the same media list; no per-item coverPath is set on this path.
        File coverFile = getNewFile(MyApp.getContext());
        com.huantansheng.cameralibrary.util.FileUtil.saveView(puzzleView, coverFile, 100, new com.huantansheng.cameralibrary.util.FileUtil.Callback() {
            @Override
            public void onSuccess() {
                EditorMediaBean editorMediaBean = new EditorMediaBean();
                editorMediaBean.setCover_layout_id(currLayout.getId());
                editorMediaBean.setPuzzleCoverPath(coverFile.getAbsolutePath());
                editorMediaBean.setLocalMediaBeans(localMediaBeans);
                callback.onSuccess(editorMediaBean);
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    /**
     * 单卡的封面图=原图1:1裁切
     */
    public static void generateSingleCardCover(Context context, ArrayList<LocalMediaBean> localMediaBeans, GenerateCoverCallback callback) {
        // Items are cropped one by one, and cropSquare reports before it returns. The counter
        // therefore reaches the list size on the last item only if every crop succeeded, and only
        // then is success reported, with coverPath filled on each item.
        generateCoverCount = 0;
        for (int i = 0; i < localMediaBeans.size(); i++) {
            LocalMediaBean localMediaBean = localMediaBeans.get(i);
            cropSquare(context, localMediaBean.rawFilePath, new CropSquareCallback() {
                @Override
                public void onSuccess(String coverPath) {
                    localMediaBean.coverPath = coverPath;
                    generateCoverCount++;
                    if (generateCoverCount == localMediaBeans.size()) {
                        EditorMediaBean editorMediaBean = new EditorMediaBean();
                        editorMediaBean.setLocalMediaBeans(localMediaBeans);
                        callback.onSuccess(editorMediaBean);
                    }
                }

                @Override
                public void onFailed() {
                    // Each failed item reports failure on its own, so onFailed can fire more than
                    // once per call, and onSuccess is then never reached.
                    callback.onFailed();
                }
            });
        }
    }

    /**
     * Writes the top-left square of the image as a quality-100 JPEG, not a centred one. For
     * example, 4000 by 3000 keeps x 0 to 2999 and drops the right 1000 columns. Only a missing or
     * undecodable file reports onFailed.
     */
    public static void cropSquare(Context context, String rawFile, CropSquareCallback callback) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        Bitmap originInputBitmap = null;
        Bitmap croppedBitmap = null;
        try {
            fis = new FileInputStream(rawFile);
            originInputBitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis);
            if (originInputBitmap == null) {
                callback.onFailed();
                return;
            }
            int width = originInputBitmap.getWidth();
            int height = originInputBitmap.getHeight();
            int min = Math.min(width, height);
            croppedBitmap = Bitmap.createBitmap(originInputBitmap, 0, 0, min, min);
            File coverOutputFile = getNewFile(context);
            fos = new FileOutputStream(coverOutputFile);
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            callback.onSuccess(coverOutputFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onFailed();
        } finally {
            // Both bitmaps are recycled here, after the callback has returned, so callers only
            // ever receive a file path and never a bitmap.
            if (originInputBitmap != null) {
                originInputBitmap.recycle();
            }
            if (croppedBitmap != null) {
                croppedBitmap.recycle();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders the watermark layout, with the cached profile name as its text, to an ARGB_8888
     * bitmap at its natural size. Measuring with UNSPECIFIED lets the text choose its own size,
     * and the layout call then sets getWidth and getHeight before drawing. Any exception is
     * reported through onFailed, such as a missing cached profile or a zero-sized view that
     * createBitmap rejects. A null callback is allowed.
     */
    public static void generateWatermark(Context context, GenerateWatermarkCallback callback) {
        try {
            ProfileBean profileBean = (ProfileBean) MyDoubleCacheUtil.get("profile");
            View watermarkView = LayoutInflater.from(context).inflate(R.layout.layout_watermark, null);
            TextView tv = watermarkView.findViewById(R.id.tv);
            tv.setText(profileBean.getName());
            watermarkView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            watermarkView.measure(watermarkView.getMeasuredWidth(), watermarkView.getMeasuredHeight());
            watermarkView.layout(0, 0, watermarkView.getMeasuredWidth(), watermarkView.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(watermarkView.getWidth(), watermarkView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            watermarkView.draw(canvas);
            if (callback != null) {
                callback.onSuccess(bitmap);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailed();
            }

            e.printStackTrace();
        }
    }

    /**
     * Stamps the watermark on every item and writes each result to a new JPEG in filePath, leaving
     * rawFilePath unchanged. The watermark is built once and reused for all items;
     * generateWatermark reports before it returns, so the loop below runs inside this call.
     */
    public static void addWatermark(Context context, ArrayList<LocalMediaBean> localMediaBeans, AddWatermarkCallback callback) {
        addWatermarkCount = 0;
        generateWatermark(context, new GenerateWatermarkCallback() {
            @Override
            public void onSuccess(Bitmap watermarkBitmap) {
                FileInputStream fis = null;
                FileOutputStream fos = null;
                Bitmap targetBitmap = null;
                for (int i = 0; i < localMediaBeans.size(); i++) {
                    LocalMediaBean localMediaBean = localMediaBeans.get(i);
                    File outputoImage_file = EditorUtils.getNewFile(context);
                    //输入流
                    try {
                        //STEP A : 原图Bitmap
                        fis = new FileInputStream(localMediaBean.rawFilePath);
                        // A decoded bitmap is immutable by default; copy with true makes a mutable
                        // ARGB_8888 bitmap for the drawing that follows.
                        targetBitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis).copy(Bitmap.Config.ARGB_8888, true);
                        int width = targetBitmap.getWidth();
                        int height = targetBitmap.getHeight();
                        // Images whose longer side is under 800 px are scaled up so that side
                        // becomes 800, keeping the aspect ratio. For example, 600 by 400 gives a
                        // ratio of 1.333 and, after truncation, 800 by 533. Larger images keep
                        // their size.
                        if (Math.max(height, width) < 800) {
                            float scaleratio = 800f / Math.max(height, width);
                            int newW = (int) (width * scaleratio);
                            int newH = (int) (height * scaleratio);
                            Bitmap resizeBitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(resizeBitmap);
                            Paint paint = new Paint();
                            paint.setAntiAlias(true);
                            canvas.drawBitmap(targetBitmap, null, new Rect(0, 0, newW, newH), paint);
                            targetBitmap = resizeBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }
                        //STEP B ： 图上加logo
                        int position = SPUtils.getInstance().getInt("watermark_position_int", 0);
                        EasyPhotos.addWatermark(watermarkBitmap, targetBitmap, 20, 20, position);
                        //输出流
                        fos = new FileOutputStream(outputoImage_file);
                        targetBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        // filePath now points at the watermarked copy. Success is reported only
                        // when the count reaches the list size, so one failed item means onSuccess
                        // never fires for the call.
                        localMediaBean.filePath = outputoImage_file.getAbsolutePath();
                        addWatermarkCount++;
                        if (addWatermarkCount == localMediaBeans.size()) {
                            if (callback != null) {
                                callback.onSuccess(localMediaBeans);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailed();
                        }
                    } finally {
                        // Each item's bitmap is recycled after it is written; the watermark bitmap
                        // itself is kept and reused for the next item.
                        if (targetBitmap != null) {
                            targetBitmap.recycle();
                        }

                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * Names the file by the current time down to the millisecond, so two calls in the same
     * millisecond return the same path, and the second write replaces the first. The external
     * cache is used when storage is mounted or not removable, otherwise the internal cache. The
     * folder is passed to FileUtil.createOrExistsDir; the file itself is not created here, only
     * its File object.
     */
    public static File getNewFile(Context context) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSS",
                Locale.CHINA).format(new Date());
        String imageFileName = timeStamp + ".jpg";
        String storageDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            storageDir = context.getExternalCacheDir().getPath() + File.separator + "picture";
        } else {
            storageDir = context.getCacheDir().getPath() + File.separator + "picture";
        }
        String photoPath = storageDir + File.separator + imageFileName;
        if (TextUtils.isEmpty(photoPath)) {
            return null;
        }
        FileUtil.createOrExistsDir(storageDir);
        File fileReal = new File(photoPath);
        return fileReal;
    }

    /**
     * Passes the same picture folder that getNewFile writes to on to FileUtil.deleteFilesInDir.
     * The negated condition here is the exact complement of the one in getNewFile, so both pick
     * the same cache. Every cover and watermarked copy lives in that folder.
     */
    public static void deleteEditorMediaFile(Context context) {
        String storageDir;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            storageDir = context.getCacheDir().getPath() + File.separator + "picture";
        } else {
            storageDir = context.getExternalCacheDir().getPath() + File.separator + "picture";
        }
        FileUtil.deleteFilesInDir(storageDir);
    }

    /**
     * onSuccess carries the collage path and layout id for several items, or the list with
     * coverPath set on each item for a single item.
     */
    public interface GenerateCoverCallback {
        void onSuccess(EditorMediaBean editorMediaBean);

        void onFailed();
    }

    /**
     * onSuccess receives the absolute path of the written square JPEG.
     */
    public interface CropSquareCallback {
        void onSuccess(String coverPath);

        void onFailed();
    }

    /**
     * onSuccess receives a new bitmap drawn from the watermark layout.
     */
    public interface GenerateWatermarkCallback {
        void onSuccess(Bitmap watermarkBitmap);

        void onFailed();
    }

    /**
     * onSuccess receives the same list, with filePath set on each item to its watermarked copy.
     */
    public interface AddWatermarkCallback {
        void onSuccess(ArrayList<LocalMediaBean> localMediaBeans);

        void onFailed();
    }
}
