/*
 * Body of a comment delete, naming the comment by id and its post by post_id; both are plain
 * strings that stay null until set.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Body of a comment delete.
 */
public class DeleteCommentReq extends BaseBean {

    private String id;
    private String post_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }
}
