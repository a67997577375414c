/*
 * Plain holder of an id, a title and a url; nothing is checked, so each may be null.
 */
package com.quavitor.chao.base.api.model;

/**
 * A campaign entry as the API returns it.
 */
public class CampaignBean extends BaseBean {

    private String id;
    private String title;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
