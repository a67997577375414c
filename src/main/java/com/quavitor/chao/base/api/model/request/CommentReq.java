/*
 * Body of a comment or reply: an id and the text content, each a plain getter and setter pair; an
 * unset field stays null.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Body of a comment or a reply.
 */
public class CommentReq extends BaseBean {

    private String id;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
