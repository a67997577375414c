package com.quavitor.chao.module.share.model;

import android.graphics.Bitmap;

/**
 * A web page share (type 2): the text is the page title, url the page, thumb the small square
 * image WeChat and Weibo show beside it (made by ShareThumbUtil).
 */
public class ShareContentLink extends BaseShareContent {

    private String url;
    private Bitmap thumb;

    public ShareContentLink() {
        this.type = 2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
