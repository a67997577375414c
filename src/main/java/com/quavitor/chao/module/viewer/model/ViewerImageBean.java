package com.quavitor.chao.module.viewer.model;

import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;

import java.io.Serializable;

/**
 * One page of the image viewer: the image in two sizes (the thumbnail shown first, the original
 * loaded on demand) and the media and post it belongs to, for like, pins and sharing.
 */
public class ViewerImageBean implements Serializable {

    private String thumbnailUrl;
    private String originUrl;
    private PostBean postBean;
    private MediaBean mediaBean;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public PostBean getPostBean() {
        return postBean;
    }

    public void setPostBean(PostBean postBean) {
        this.postBean = postBean;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    public void setMediaBean(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }
}
