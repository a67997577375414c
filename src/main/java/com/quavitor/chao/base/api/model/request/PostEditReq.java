/*
 * Body of a post edit: the post's id and its new text, each a plain string field with a getter and
 * setter and no checks.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Body of a post edit.
 */
public class PostEditReq extends BaseBean {

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
