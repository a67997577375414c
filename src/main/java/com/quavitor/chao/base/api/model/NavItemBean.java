/*
 * Header navigation entry: a title, three image URLs for its icon, favicon and badge, and the link
 * it leads to. Every value is stored as received.
 */
package com.quavitor.chao.base.api.model;

/**
 * A navigation entry of a feed header; redirect_url is a chaofakeurl:// link.
 */
public class NavItemBean extends BaseBean {

    private String title;
    private String icon_url;
    private String favicon_url;
    private String badge_url;
    /**
     * This is not a web address; it is stored as given and not parsed here.
     */
    private String redirect_url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getFavicon_url() {
        return favicon_url;
    }

    public void setFavicon_url(String favicon_url) {
        this.favicon_url = favicon_url;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }
}
