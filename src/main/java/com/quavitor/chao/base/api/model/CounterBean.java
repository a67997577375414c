/*
 * Mutable counts of likes, comments, shares and pins. The do methods change them by one on the
 * device so a view can update at once.
 */
package com.quavitor.chao.base.api.model;

/**
 * Counts of a post or a media.
 */
public class CounterBean extends BaseBean {

    private int like;
    private int comment;
    private int share;
    private int pin;

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    /**
     * Each call moves the count by exactly one.
     */
    public void doLike() {
        like++;
    }

    public void doUnlike() {
        like--;
    }

    /**
     * A like of a media (ViewerVideoActivity), counted with the likes.
     */
    public void doPinLike() {
        // Adds to like, not pin, so pin stays as received.
        like++;
    }

    public void doPinUnlike() {
        like--;
    }

    /**
     * Comments have only this step up, with no matching step down.
     */
    public void doComment() {
        comment++;
    }
}
