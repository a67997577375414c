package com.quavitor.chao.base.api.model;

/**
 * An explore category (a tab of the explore list).
 */
public class CategoryBean extends BaseBean {

    private String id;
    private String name;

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
}
