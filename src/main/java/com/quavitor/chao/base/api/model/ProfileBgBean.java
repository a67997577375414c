/*
 * Holds one profile background as an id and an image url, both stored as given.
 */
package com.quavitor.chao.base.api.model;

/**
 * A profile background the member can choose.
 */
public class ProfileBgBean extends BaseBean {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
