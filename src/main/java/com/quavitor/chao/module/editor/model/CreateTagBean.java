package com.quavitor.chao.module.editor.model;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * "Create tag" row of the tag list: the typed text becomes a new custom tag. Blank text shows the
 * empty row instead.
 */
public class CreateTagBean extends BaseBean {

    private String text;

    public CreateTagBean() {
    }

    public CreateTagBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
