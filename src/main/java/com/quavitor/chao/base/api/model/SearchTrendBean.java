/*
 * One trending search, held as its text alone.
 */
package com.quavitor.chao.base.api.model;

/**
 * A trending search.
 */
public class SearchTrendBean extends BaseBean {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
