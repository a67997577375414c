/*
 * Plain holder whose fields keep the snake_case names of the keys. The getters and setters only
 * read and write those fields, with no checks or defaults of their own.
 */
package com.quavitor.chao.base.api.model;

/**
 * Author of a post, comment or pin as the API returns it.
 */
public class AuthorBean extends BaseBean {

    private String id;
    private String name;
    private String avatar_url;
    /**
     * relation is an int code kept as received; it is 0 when never set.
     */
    private int relation;
    private WidgetBean widget;
    /**
     * Both booleans are false when never set.
     */
    private boolean is_self;
    private boolean is_verified;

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

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public WidgetBean getWidget() {
        return widget;
    }

    public void setWidget(WidgetBean widget) {
        this.widget = widget;
    }

    /**
     * The accessor keeps the field's is_ prefix, hence the name isIs_self.
     */
    public boolean isIs_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }
}
