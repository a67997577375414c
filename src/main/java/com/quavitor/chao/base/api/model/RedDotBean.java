/*
 * Holds unread-notification state for likes, follows, comments and broadcasts, plus new stickers.
 * Each kind has a boolean flag and a separate int count, and there is also a total count. Every
 * setter writes only its own field, so flags, counts and the total are never kept in step with
 * each other: a flag can be true while its count is 0.
 */
package com.quavitor.chao.base.api.model;

public class RedDotBean extends BaseBean {
    private boolean noti_like; //有赞

    private boolean noti_follow; //新关注

    private boolean noti_comment; //有评论

    private boolean noti_broadcast;  //有新广播

    private boolean new_sticker; //新表情

    public boolean isNoti_like() {
        return noti_like;
    }

    public void setNoti_like(boolean noti_like) {
        this.noti_like = noti_like;
    }

    public boolean isNoti_follow() {
        return noti_follow;
    }

    public void setNoti_follow(boolean noti_follow) {
        this.noti_follow = noti_follow;
    }

    public boolean isNoti_comment() {
        return noti_comment;
    }

    public void setNoti_comment(boolean noti_comment) {
        this.noti_comment = noti_comment;
    }

    public boolean isNoti_broadcast() {
        return noti_broadcast;
    }

    public void setNoti_broadcast(boolean noti_broadcast) {
        this.noti_broadcast = noti_broadcast;
    }

    /**
     * These counts pair with the boolean flags above and are set separately from them.
     */
    private int noti_like_count; //有赞

    private int noti_follow_count; //新关注

    private int noti_comment_count; //有评论

    private int noti_broadcast_count;  //有新广播

    private int new_sticker_count; //新表情

    public int getNoti_like_count() {
        return noti_like_count;
    }

    public void setNoti_like_count(int noti_like_count) {
        this.noti_like_count = noti_like_count;
    }

    public int getNoti_follow_count() {
        return noti_follow_count;
    }

    public void setNoti_follow_count(int noti_follow_count) {
        this.noti_follow_count = noti_follow_count;
    }

    public int getNoti_comment_count() {
        return noti_comment_count;
    }

    public void setNoti_comment_count(int noti_comment_count) {
        this.noti_comment_count = noti_comment_count;
    }

    public int getNoti_broadcast_count() {
        return noti_broadcast_count;
    }

    public void setNoti_broadcast_count(int noti_broadcast_count) {
        this.noti_broadcast_count = noti_broadcast_count;
    }


    public int getNoti_total_count() {
        return noti_total_count;
    }

    public void setNoti_total_count(int noti_total_count) {
        this.noti_total_count = noti_total_count;
    }

    /**
     * Stored as its own value, not summed from the per-kind counts, so changing those counts
     * leaves it as it was.
     */
    private int noti_total_count;

    /**
     * Reads only the four notification flags and ignores every count. new_sticker is also left
     * out, so an object with only new_sticker true returns false.
     */
    public boolean isNotiComing() {
        return noti_broadcast || noti_comment || noti_follow || noti_like;
    }

    public int getNew_sticker_count() {
        return new_sticker_count;
    }

    public void setNew_sticker_count(int new_sticker_count) {
        this.new_sticker_count = new_sticker_count;
    }

    public boolean isNew_sticker() {
        return new_sticker;
    }

    public void setNew_sticker(boolean new_sticker) {
        this.new_sticker = new_sticker;
    }
}
