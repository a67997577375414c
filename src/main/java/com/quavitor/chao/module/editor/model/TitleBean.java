package com.quavitor.chao.module.editor.model;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Section title row of a list: the title text and, where the section has one, its item count
 * (0 shows no count).
 */
public class TitleBean extends BaseBean {

    private String text;
    private int count;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
