/*
 * Media record used two ways: filled from the server for display, and filled on the device for an
 * upload, where size, checksum, the soundtrack flag and the local paths describe the file to send.
 * is_like sits here, while the counts sit in the nested CounterBean. getFeedShowUrl returns url
 * unchanged.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

/**
 * An image or a video of a post (type 1 image, 2 video). The paths are set on the device while a post is uploaded.
 */
public class MediaBean extends BaseBean {

    private String id;
    /**
     * 0, the default when unset, is neither an image nor a video.
     */
    private int type;
    private String url;
    /**
     * Width and height in ints; for example 1080 by 1920 gives a ratio of 0.5625. Both are 0 when
     * missing, so a ratio needs a zero check.
     */
    private int width;
    private int height;
    /**
     * Kept as text as received.
     */
    private String average_hue;
    private String auto_cover_url;
    private String dynamic_cover_url;
    /**
     * is_like lives here while the like count lives in counter, so the two are updated separately.
     */
    private boolean is_like;
    private CounterBean counter;
    private List<TagsBean> tags;
    /**
     * size, media_id and checksum describe an upload; size is a long.
     */
    private long size;
    private String media_id;
    private String checksum;
    /**
     * The source file of an upload; custom_cover_path and dynamic_cover_path sit beside the
     * server's auto_cover_url and dynamic_cover_url.
     */
    private String input_media_path;
    private boolean has_soundtrack;
    private String custom_cover_path;
    private String dynamic_cover_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAverage_hue() {
        return average_hue;
    }

    public void setAverage_hue(String average_hue) {
        this.average_hue = average_hue;
    }

    /** The picture a feed page shows: the url as the server gives it. */
    public String getFeedShowUrl() {
        // Returns the same value as getUrl, giving feed pages an accessor of their own.
        return url;
    }

    public String getAuto_cover_url() {
        return auto_cover_url;
    }

    public void setAuto_cover_url(String auto_cover_url) {
        this.auto_cover_url = auto_cover_url;
    }

    public String getDynamic_cover_url() {
        return dynamic_cover_url;
    }

    public void setDynamic_cover_url(String dynamic_cover_url) {
        this.dynamic_cover_url = dynamic_cover_url;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public CounterBean getCounter() {
        return counter;
    }

    public void setCounter(CounterBean counter) {
        this.counter = counter;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getInput_media_path() {
        return input_media_path;
    }

    public void setInput_media_path(String input_media_path) {
        this.input_media_path = input_media_path;
    }

    /**
     * This boolean's getter uses get, not is, unlike isIs_like.
     */
    public boolean getHas_soundtrack() {
        return has_soundtrack;
    }

    public void setHas_soundtrack(boolean has_soundtrack) {
        this.has_soundtrack = has_soundtrack;
    }

    public String getCustom_cover_path() {
        return custom_cover_path;
    }

    public void setCustom_cover_path(String custom_cover_path) {
        this.custom_cover_path = custom_cover_path;
    }

    public String getDynamic_cover_path() {
        return dynamic_cover_path;
    }

    public void setDynamic_cover_path(String dynamic_cover_path) {
        this.dynamic_cover_path = dynamic_cover_path;
    }
}
