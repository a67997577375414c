/*
 * Comment record holding the server's fields plus three strings the app fills in itself. doLike
 * and doUnlike change the liked flag and the count together on the device, so a row can update
 * without a reload.
 */
package com.quavitor.chao.base.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment with its first replies. replyCommentId, replyRootCommentId and showSectionTitle are set on the device only.
 */
public class CommentsBean extends BaseBean {

    private String id;
    private String post_id;
    private AuthorBean author;
    private String content;
    private long created_at;
    private int like_count;
    private boolean is_like;
    private int reply_count;
    /**
     * Replies use this same type, so comments nest. reply_count is stored on its own and is not
     * derived from this list's size.
     */
    private ArrayList<CommentsBean> reply_comments;
    /**
     * This field and the two below are written only through their setters.
     */
    private String replyCommentId;
    private String replyRootCommentId;
    private String showSectionTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getReply_count() {
        return reply_count;
    }

    public void setReply_count(int reply_count) {
        this.reply_count = reply_count;
    }

    public ArrayList<CommentsBean> getReply_comments() {
        return reply_comments;
    }

    public void setReply_comments(ArrayList<CommentsBean> reply_comments) {
        this.reply_comments = reply_comments;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyRootCommentId() {
        return replyRootCommentId;
    }

    public void setReplyRootCommentId(String replyRootCommentId) {
        this.replyRootCommentId = replyRootCommentId;
    }

    public String getShowSectionTitle() {
        return showSectionTitle;
    }

    public void setShowSectionTitle(String showSectionTitle) {
        this.showSectionTitle = showSectionTitle;
    }

    /**
     * Sets the flag and raises the count in one step, so the two stay in step; e.g. 4 likes, not
     * liked, becomes 5 likes, liked. Nothing guards a repeat: calling it on a liked comment still
     * adds one.
     */
    public void doLike() {
        is_like = true;
        like_count++;
    }

    /**
     * Mirror of doLike: 5 likes, liked, becomes 4 likes, not liked.
     */
    public void doUnlike() {
        is_like = false;
        like_count--;
    }
}
