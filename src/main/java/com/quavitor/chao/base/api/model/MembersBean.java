/*
 * Member record for lists and searches: identity, images, follow state, verification, a recommend
 * reason and an object_type string. All of it is set and read as plain fields.
 */
package com.quavitor.chao.base.api.model;

/**
 * A member as lists and searches return it; relation is the follow state.
 */
public class MembersBean extends BaseBean {

    private String id;
    private String name;
    private String avatar_url;
    private String background_url;
    /**
     * An int code kept as received; it is 0 when absent.
     */
    private int relation;
    private String token;
    /**
     * Has the same type as the widget in AuthorBean.
     */
    private WidgetBean widget;
    private boolean is_verified;
    /**
     * Reuses the type that FeedBean holds; it may be null.
     */
    private RecommendReasonBean recommend_reason;
    /**
     * A string kind tag with the same field name FeedBean carries.
     */
    private String object_type;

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

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public WidgetBean getWidget() {
        return widget;
    }

    public void setWidget(WidgetBean widget) {
        this.widget = widget;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }

    public RecommendReasonBean getRecommend_reason() {
        return recommend_reason;
    }

    public void setRecommend_reason(RecommendReasonBean recommend_reason) {
        this.recommend_reason = recommend_reason;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }
}
