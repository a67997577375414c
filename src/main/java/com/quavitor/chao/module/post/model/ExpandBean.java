package com.quavitor.chao.module.post.model;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * "Show more" row of the post detail list. type 1 expands the commodities, type 2 opens the full
 * comment list; text is the label shown.
 */
public class ExpandBean extends BaseBean {

    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
