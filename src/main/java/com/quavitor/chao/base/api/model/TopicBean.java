/*
 * Holds one topic: its id and type, its category, an int relation, post and follower counts, three
 * media items, a list of posts, an author and a list of top members. Every accessor is a plain get
 * or set, with no defaults or conversions. An unset reference field reads as null and an unset int
 * as 0.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

public class TopicBean extends BaseBean {
    private int type;
    private String id;
    private String name;
    private String category_id;
    private String object_type;
    /**
     * Plain int code that this class never converts.
     */
    private int relation;
    /**
     * This and follower_count are Strings, so any arithmetic on them needs parsing first.
     */
    private String post_count;//总数据
    private MediaBean cover_media;
    private MediaBean background_media;
    /**
     * Typed as MediaBean, the same as the cover and background fields.
     */
    private MediaBean recommend_reason;
    private List<PostBean> posts;
    private String follower_count;//粉丝数
    private MembersBean author;
    private List<MembersBean> top_members;
    /**
     * A boxed Boolean, so it is null until set, and unboxing getIs_event() in a condition then
     * throws NullPointerException.
     */
    private Boolean is_event;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public MediaBean getCover_media() {
        return cover_media;
    }

    public void setCover_media(MediaBean cover_media) {
        this.cover_media = cover_media;
    }

    public MediaBean getBackground_media() {
        return background_media;
    }

    public void setBackground_media(MediaBean background_media) {
        this.background_media = background_media;
    }

    public MediaBean getRecommend_reason() {
        return recommend_reason;
    }

    public void setRecommend_reason(MediaBean recommend_reason) {
        this.recommend_reason = recommend_reason;
    }


    public List<PostBean> getPosts() {
        return posts;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getPosts;
     * setTop_members does the same.
     */
    public void setPosts(List<PostBean> posts) {
        this.posts = posts;
    }

    public String getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(String follower_count) {
        this.follower_count = follower_count;
    }

    public MembersBean getAuthor() {
        return author;
    }

    public void setAuthor(MembersBean author) {
        this.author = author;
    }

    public List<MembersBean> getTop_members() {
        return top_members;
    }

    public void setTop_members(List<MembersBean> top_members) {
        this.top_members = top_members;
    }

    public Boolean getIs_event() {
        return is_event;
    }

    public void setIs_event(Boolean is_event) {
        this.is_event = is_event;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
