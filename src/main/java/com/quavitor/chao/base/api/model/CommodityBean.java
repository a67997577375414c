/*
 * Plain holder of a shop item's name, link, cover image, price text, platform and shop name. The
 * setters store each value as given.
 */
package com.quavitor.chao.base.api.model;

/**
 * A shop item attached to a post; its url opens outside the app.
 */
public class CommodityBean extends BaseBean {

    private String name;
    private String url;
    /**
     * Kept as received; nothing here turns it into a full URL.
     */
    private String cover_image_path;
    /**
     * Display text that is already formatted, not a number to compute with.
     */
    private String formatted_price;
    /**
     * platform and shop_name are free strings that are not checked against any list.
     */
    private String platform;
    private String shop_name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCover_image_path() {
        return cover_image_path;
    }

    public void setCover_image_path(String cover_image_path) {
        this.cover_image_path = cover_image_path;
    }

    public String getFormatted_price() {
        return formatted_price;
    }

    public void setFormatted_price(String formatted_price) {
        this.formatted_price = formatted_price;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }
}
