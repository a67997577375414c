/**
 * Stand-in for the EasyPhotos library (not served by any registry): the album's settings, and start(),
 * which opens ui.EasyPhotosActivity and hands the picked items (compressed first, if asked) to the
 * caller's SelectCallback through a headless fragment.
 */
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.engine.CompressEngine;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AlbumBuilder {
    private static final String TAG = "EasyPhotosAlbum";
    private static final int REQUEST_CODE = 0x3e7;

    private final FragmentActivity activity;
    private final ImageEngine imageEngine;
    private boolean showImages = true;
    private boolean showVideos = false;
    private boolean showGif = true;
    private boolean exclusive = false;
    private int pictureCount = 1;
    private int videoCount = -1;
    private int videoMinSecond = 0;
    private int videoMaxSecond = 0;
    private boolean compress = false;
    private CompressEngine compressEngine;
    // Kept only: the plain album has no camera entry, crop, puzzle or clean menu.
    private final boolean showCamera;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean puzzleMenu;
    private boolean cleanMenu;

    public AlbumBuilder(FragmentActivity activity, boolean showCamera, ImageEngine imageEngine) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.imageEngine = imageEngine;
    }

    /**
     * Which kinds to list, from Type (images only when never called).
     */
    public AlbumBuilder filter(String... types) {
        showImages = Arrays.asList(types).contains(Type.IMAGE);
        showVideos = Arrays.asList(types).contains(Type.VIDEO);
        return this;
    }

    /**
     * True: images and videos can't be picked together.
     */
    public AlbumBuilder setSelectMutualExclusion(boolean exclusion) {
        exclusive = exclusion;
        return this;
    }

    /**
     * How many images may be picked (and videos too, unless setVideoCount says otherwise).
     */
    public AlbumBuilder setPictureCount(int count) {
        pictureCount = count;
        return this;
    }

    public AlbumBuilder setVideoCount(int count) {
        videoCount = count;
        return this;
    }

    /**
     * Videos longer than this are not listed.
     */
    public AlbumBuilder setVideoMaxSecond(int second) {
        videoMaxSecond = second;
        return this;
    }

    /**
     * Videos shorter than this are not listed.
     */
    public AlbumBuilder setVideoMinSecond(int second) {
        videoMinSecond = second;
        return this;
    }

    public AlbumBuilder setGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    /**
     * True: the picked items go through the compress engine, and each gets a compressPath.
     */
    public AlbumBuilder isCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public AlbumBuilder setCompressEngine(CompressEngine compressEngine) {
        this.compressEngine = compressEngine;
        return this;
    }

    public AlbumBuilder setAspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public AlbumBuilder setPuzzleMenu(boolean show) {
        puzzleMenu = show;
        return this;
    }

    public AlbumBuilder setCleanMenu(boolean show) {
        cleanMenu = show;
        return this;
    }

    /**
     * Opens the album. A confirmed choice reaches callback.onResult on the main thread; a cancelled
     * album calls nothing.
     */
    public void start(SelectCallback callback) {
        EasyPhotosActivity.setThumbnailLoader(imageEngine == null ? null : new EasyPhotosActivity.ThumbnailLoader() {
            @Override
            public void load(ImageView imageView, Photo photo, int size) {
                String source = new File(photo.path).canRead() ? photo.path : photo.uri.toString();
                if ("image/gif".equals(photo.type)) {
                    imageEngine.loadGifAsBitmap(imageView.getContext(), source, imageView);
                } else {
                    imageEngine.loadPhoto(imageView.getContext(), source, imageView);
                }
            }
        });
        Intent intent = new Intent(activity, EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_IMAGES, showImages)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_VIDEOS, showVideos)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_GIF, showGif)
                .putExtra(EasyPhotosActivity.EXTRA_MAX_IMAGES, pictureCount)
                .putExtra(EasyPhotosActivity.EXTRA_MAX_VIDEOS, videoCount >= 0 ? videoCount : pictureCount)
                .putExtra(EasyPhotosActivity.EXTRA_EXCLUSIVE, exclusive)
                .putExtra(EasyPhotosActivity.EXTRA_VIDEO_MIN_MS, videoMinSecond * 1000L)
                .putExtra(EasyPhotosActivity.EXTRA_VIDEO_MAX_MS, videoMaxSecond * 1000L);
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment old = manager.findFragmentByTag(TAG);
        if (old != null) {
            transaction.remove(old);
        }
        ResultFragment fragment = new ResultFragment();
        fragment.builder = this;
        fragment.callback = callback;
        transaction.add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    private void deliver(final ArrayList<Photo> photos, final SelectCallback callback) {
        if (!compress || compressEngine == null) {
            finish(photos, callback);
            return;
        }
        compressEngine.compress(activity, photos, new CompressEngine.CompressCallback() {
            @Override
            public void onSuccess() {
                finish(photos, callback);
            }

            @Override
            public void onFailed(String message) {
                Log.w(TAG, "compress failed: " + message);
                finish(photos, callback);
            }
        });
    }

    private void finish(final ArrayList<Photo> photos, final SelectCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> paths = new ArrayList<>();
                for (Photo photo : photos) {
                    if (compress && photo.compressPath == null) {
                        photo.compressPath = photo.path;
                    }
                    paths.add(photo.path);
                }
                callback.onResult(photos, paths, false);
            }
        });
    }

    /**
     * Headless fragment that receives the album's result for the caller's activity.
     */
    public static class ResultFragment extends Fragment {
        AlbumBuilder builder;
        SelectCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            AlbumBuilder albumBuilder = builder;
            SelectCallback selectCallback = callback;
            builder = null;
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (resultCode != Activity.RESULT_OK || data == null || albumBuilder == null || selectCallback == null) {
                return;
            }
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotosActivity.RESULT_PHOTOS);
            if (photos != null && !photos.isEmpty()) {
                albumBuilder.deliver(photos, selectCallback);
            }
        }
    }
}
