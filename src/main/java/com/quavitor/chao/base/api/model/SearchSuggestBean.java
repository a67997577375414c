/*
 * Suggestion row shown while typing: the text, a count and a source_type string.
 */
package com.quavitor.chao.base.api.model;

/**
 * A suggestion while typing a search.
 */
public class SearchSuggestBean extends BaseBean {

    private String text;
    /**
     * 0 when absent.
     */
    private int count;
    /**
     * A plain string that is not checked here.
     */
    private String source_type;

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

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }
}
