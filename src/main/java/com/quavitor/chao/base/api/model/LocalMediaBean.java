/*
 * Describes one locally picked photo or video, with original and edited paths, duration, size and
 * tags.
 */
package com.quavitor.chao.base.api.model;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.List;

public class LocalMediaBean extends BaseBean {
    public String rawFilePath;//原照片路径
    public String filePath;//编辑后的图片路径
    public long duration;
    public String coverPath;
    public boolean isVideo;
    public long size;
    public List<TagsBean> tagsList;

    public void setImageType() {
        isVideo = false;
    }

    public void setVideoType() {
        isVideo = true;
    }

    /**
     * Treats a Photo with duration above zero as a video, so a duration of 0 gives an image. Both
     * paths start as the compressed path, and coverPath and tagsList stay null.
     */
    public static LocalMediaBean photo2LocalMedia(Photo photo) {
        LocalMediaBean localMediaBean = new LocalMediaBean();
        localMediaBean.isVideo = photo.duration > 0;
        localMediaBean.duration = photo.duration;
        localMediaBean.rawFilePath = photo.compressPath;
        localMediaBean.filePath = photo.compressPath;
        localMediaBean.size = photo.size;
        return localMediaBean;
    }
}
