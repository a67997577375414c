/*
 * Describes one item to share: a title, a description, a link and a cover image. The constructor
 * wraps the image URL in a new MediaBean, and getCover_image_url prefers that media's URL over the
 * plain cover_image_url field.
 */
package com.quavitor.chao.base.api.model;

public class ShareInfo extends BaseBean {
    private String title;
    private String link;
    private String description;
    private String cover_image_url;
    private MediaBean cover_media;

    /**
     * The only constructor declared, so every instance starts with these four values;
     * cover_image_url is left null.
     */
    public ShareInfo(String title, String description, String imageUrl, String link) {
        this.title = title;
        this.description = description;
        this.link = link;
        cover_media = new MediaBean();
        cover_media.setUrl(imageUrl);

    }

    public MediaBean getCover_media() {
        return cover_media;
    }

    public void setCover_media(MediaBean cover_media) {
        this.cover_media = cover_media;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        // A null description comes back as "", so callers never get null from this getter.
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover_image_url() {
        // Example: with a media URL of "a" and a cover_image_url of "b", the result is "a". After
        // setCover_media(null), or when the media URL is null, the result is "b".
        if (cover_media != null && cover_media.getUrl() != null) {
            return cover_media.getUrl();
        }
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }
}
