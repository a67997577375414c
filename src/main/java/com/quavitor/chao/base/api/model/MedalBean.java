/*
 * Holds one medal record whose snake_case fields mirror the keys of the sample in the class
 * comment, so name-based JSON mapping fills them. MedalInfoBean and MedalWallBean carry lists of
 * it. Only plain getters and setters exist, with no validation.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

public class MedalBean extends BaseBean {

    /**
     * member_id : sHJKC1
     * medal_id : G6PHqW
     * medal_type : 1
     * title : 未知
     * desc : 评论互动达到 100 次
     * tire : 1
     * icon_img_path : /images/95f09165982a0eacd761930fee1e99cd.png
     * rule_url : http://rules-one.example/
     * acquired_at : 0
     * is_active : true
     * is_widget : true
     * stickers : [{"id":319,"url":"4pEmzlPqgEa6jhe00UniPrm3miLR7TSF.svg","type":2}]
     */

    private String member_id;
    private String medal_id;
    /**
     * An integer code, 1 or 3 in the sample data; this class holds no mapping from codes to names.
     */
    private int medal_type;
    private String title;
    private String desc;
    /**
     * Keep this exact name, because the field name must match the JSON key tire for the mapping to
     * work.
     */
    private int tire;
    /**
     * Holds a relative path in the samples, not a full URL.
     */
    private String icon_img_path;
    private String rule_url;
    /**
     * Stored as a long; the samples show 0, which is also the default when the key is missing.
     */
    private long acquired_at;
    private boolean is_active;
    private boolean is_widget;
    /**
     * This is null when the key is absent; the samples show an empty array when there are none.
     */
    private List<StickersBean> stickers;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMedal_id() {
        return medal_id;
    }

    public void setMedal_id(String medal_id) {
        this.medal_id = medal_id;
    }

    public int getMedal_type() {
        return medal_type;
    }

    public void setMedal_type(int medal_type) {
        this.medal_type = medal_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getTire() {
        return tire;
    }

    public void setTire(int tire) {
        this.tire = tire;
    }

    public String getIcon_img_path() {
        return icon_img_path;
    }

    public void setIcon_img_path(String icon_img_path) {
        this.icon_img_path = icon_img_path;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public long getAcquired_at() {
        return acquired_at;
    }

    public void setAcquired_at(long acquired_at) {
        this.acquired_at = acquired_at;
    }

    /**
     * The getter repeats the is prefix because its name is built from the field name is_active.
     */
    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public boolean isIs_widget() {
        return is_widget;
    }

    public void setIs_widget(boolean is_widget) {
        this.is_widget = is_widget;
    }

    public List<StickersBean> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickersBean> stickers) {
        this.stickers = stickers;
    }

}
