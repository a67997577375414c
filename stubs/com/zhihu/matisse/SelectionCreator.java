/**
 * Stand-in for Zhihu's Matisse (fork API, not served by any registry): the picker's settings, and
 * forResult(), which opens the plain picker of the EasyPhotos stand-in (ui.EasyPhotosActivity).
 * Images and videos are not picked together.
 */
package com.zhihu.matisse;

import android.content.Intent;
import android.widget.ImageView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;
import com.zhihu.matisse.engine.ImageEngine;

import java.util.ArrayList;
import java.util.Set;

public class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxImages = 1;
    private int maxVideos = 1;
    private ImageEngine imageEngine;
    private float thumbnailScale = 1f;
    private int themeId;
    private int gridExpectedSize;
    // Kept only: picks are always numbered, and the plain picker has no editor.
    private boolean countable;
    private boolean editEnabled;

    /**
     * Sets several options at once.
     */
    public interface ConfigurationApplier {
        void apply(SelectionCreator creator);
    }

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator applyConfigure(ConfigurationApplier applier) {
        applier.apply(this);
        return this;
    }

    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        maxImages = maxImageSelectable;
        maxVideos = maxVideoSelectable;
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    /**
     * Loads the thumbnails.
     */
    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /**
     * Thumbnail size relative to a grid cell.
     */
    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /**
     * Wished grid cell size in pixels; it sets the number of columns.
     */
    public SelectionCreator gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public SelectionCreator editEnabled(boolean enabled) {
        editEnabled = enabled;
        return this;
    }

    /**
     * Opens the picker; Matisse.obtainPathResult reads what comes back with requestCode.
     */
    public void forResult(int requestCode) {
        boolean images = false;
        boolean videos = false;
        ArrayList<String> types = new ArrayList<>();
        ArrayList<String> extensions = new ArrayList<>();
        for (MimeType mimeType : mimeTypes) {
            images |= !mimeType.isVideo();
            videos |= mimeType.isVideo();
            types.add(mimeType.getMimeType());
            extensions.addAll(mimeType.getExtensions());
        }
        final ImageEngine engine = imageEngine;
        EasyPhotosActivity.setThumbnailLoader(engine == null ? null : new EasyPhotosActivity.ThumbnailLoader() {
            @Override
            public void load(ImageView imageView, Photo photo, int size) {
                engine.loadThumbnail(imageView.getContext(), size, imageView, photo.uri);
            }
        });
        Intent intent = new Intent(matisse.getActivity(), EasyPhotosActivity.class)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_IMAGES, images)
                .putExtra(EasyPhotosActivity.EXTRA_SHOW_VIDEOS, videos)
                .putExtra(EasyPhotosActivity.EXTRA_MIME_TYPES, types.toArray(new String[0]))
                .putExtra(EasyPhotosActivity.EXTRA_EXTENSIONS, extensions.toArray(new String[0]))
                .putExtra(EasyPhotosActivity.EXTRA_MAX_IMAGES, maxImages)
                .putExtra(EasyPhotosActivity.EXTRA_MAX_VIDEOS, maxVideos)
                .putExtra(EasyPhotosActivity.EXTRA_EXCLUSIVE, true)
                .putExtra(EasyPhotosActivity.EXTRA_GRID_SIZE, gridExpectedSize)
                .putExtra(EasyPhotosActivity.EXTRA_THUMBNAIL_SCALE, thumbnailScale)
                .putExtra(EasyPhotosActivity.EXTRA_THEME, themeId);
        matisse.getActivity().startActivityForResult(intent, requestCode);
    }
}
