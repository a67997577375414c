/*
 * Paging of a list as received: links to the next and previous pages plus an end flag.
 */
package com.quavitor.chao.base.api.model;

/**
 * Paging of a list: links to the next and previous pages.
 */
public class PagingBean extends BaseBean {

    private String next;
    private String previous;
    /**
     * false when absent; next is stored separately, so a caller may check both.
     */
    private boolean is_end;

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public boolean isIs_end() {
        return is_end;
    }

    public void setIs_end(boolean is_end) {
        this.is_end = is_end;
    }
}
