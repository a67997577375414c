/*
 * Result of looking up a copied share code: a type string, the item id and a url.
 */
package com.quavitor.chao.base.api.model;

/**
 * What a share code (password) copied to the clipboard stands for.
 */
public class RecognizedResultBean extends BaseBean {

    /**
     * Free text that this class does not map to anything.
     */
    private String type;
    private String id;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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
