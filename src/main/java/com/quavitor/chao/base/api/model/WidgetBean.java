/*
 * A medal's id and icon image path, held as a plain bean that adds nothing beyond a getter and
 * setter per field.
 */
package com.quavitor.chao.base.api.model;

/**
 * A medal shown beside a member.
 */
public class WidgetBean extends BaseBean {

    private String id;
    private String icon_img_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon_img_path() {
        return icon_img_path;
    }

    public void setIcon_img_path(String icon_img_path) {
        this.icon_img_path = icon_img_path;
    }
}
