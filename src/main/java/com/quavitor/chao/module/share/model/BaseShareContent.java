package com.quavitor.chao.module.share.model;

/**
 * What every share carries: the content type ShareManager switches on (0 text, 1 image, 2 link;
 * ShareManager.SHARE_CONTENT_TYPE_*), a text and a description. The type must match the
 * subclass, because ShareManager casts by it.
 */
public abstract class BaseShareContent {

    protected int type;
    protected String text;
    protected String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
