/*
 * Carries one promotion's display data: a title, a description, a background media item, a button
 * and a landing page. It only stores and returns these values. No getter adds a default, so any
 * unset field reads as null.
 */
package com.quavitor.chao.base.api.model;

public class PromotionBean extends BaseBean {

    private MediaBean background_media;
    private PromotionButtonBean button;
    private String description;
    private String id;
    /**
     * Kept as a plain String with no format check or conversion.
     */
    private String landing_page;
    private String title;

    public MediaBean getBackground_media() {
        return background_media;
    }

    public void setBackground_media(MediaBean background_media) {
        this.background_media = background_media;
    }

    public PromotionButtonBean getButton() {
        return button;
    }

    public void setButton(PromotionButtonBean button) {
        this.button = button;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanding_page() {
        return landing_page;
    }

    public void setLanding_page(String landing_page) {
        this.landing_page = landing_page;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
