package com.quavitor.chao.module.editor.model;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Footer row of the tag list; tapping it switches to the location tab.
 */
public class FooterBean extends BaseBean {

    private String text;

    public FooterBean() {
    }

    public FooterBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
