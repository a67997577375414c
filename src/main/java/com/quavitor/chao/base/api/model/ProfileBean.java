/*
 * Holds one user's profile as plain fields with getter and setter pairs, on top of BaseBean. Most
 * getters return the stored value unchanged. Some convert it for display instead: the gender code
 * becomes a label, birthday and created_at become yyyy-MM-dd strings through TimeUtil, the
 * follower and followee counts become decimal strings, and the token is split with middle dots.
 * The only state is the object's own fields, and no call order is needed beyond setting token
 * before getFormatToken runs.
 */
package com.quavitor.chao.base.api.model;

import com.quavitor.chao.base.util.TimeUtil;

public class ProfileBean extends BaseBean {
    private String id;
    private String name;
    /**
     * token is public, unlike every other field, so it can be read or replaced directly as well as
     * through getToken and setToken.
     */
    public String token;
    private boolean is_self;
    private String avatar_url;
    private String mini_avatar_base64;
    /**
     * A raw int code, read as a label only by getDisplayGender.
     */
    private int gender;
    /**
     * Raw long with no unit conversion in this class; getBirthday returns it unchanged, and
     * getDisplayBirthday passes it to TimeUtil.
     */
    private long birthday;
    private String constellation;
    private String phone_number;
    private String headline; //签名
    private boolean is_init;//是否完善过资料
    private boolean is_verified;
    private String verification_info;//认证信息
    private int role;
    private boolean is_admin;
    private int status;
    /**
     * Plain int code that this class never converts; the numbers in the comments on the nested
     * Relation enum match its constants' ordinals.
     */
    private int relation;
    private int follower_count;
    private int followee_count;
    private int common_friend_count;
    private boolean is_new;
    private long created_at;
    private String object_type;
    /**
     * Stored as a String, unlike the int follower, followee and common friend counts.
     */
    private String editor_recommend_post_count;
    private String background_url;
    private MedalWallBean medal_wall;
    private WidgetBean widget;

    public WidgetBean getWidget() {
        return widget;
    }

    public void setWidget(WidgetBean widget) {
        this.widget = widget;
    }

    /**
     * zhihu_info, we_chat_info and qq_info below all use ThirdInfoBean, each holding one linked
     * account's bound flag and username, and each reads as null until set.
     */
    private ThirdInfoBean zhihu_info;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private ThirdInfoBean we_chat_info;
    private ThirdInfoBean qq_info;


    /** Returns the token with a middle dot inserted before the 4th and 7th characters. */
    public StringBuilder getFormatToken() {
        // token must be non-null here, or token.length() throws NullPointerException. Dots go in
        // only when index 3 or 6 exists, so "ABCDEF" gives "ABC·DEF", "ABCDEFGH" gives
        // "ABC·DEF·GH", and a token of three or fewer characters comes back unchanged. The result
        // is a StringBuilder, not a String.
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < token.length(); i++) {
            if (i == 3 || i == 6) {
                buffer.append('·');
            }
            buffer.append(token.charAt(i));
        }
        return buffer;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIs_self() {
        return is_self;
    }

    public void setIs_self(boolean is_self) {
        this.is_self = is_self;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getMini_avatar_base64() {
        return mini_avatar_base64;
    }

    public void setMini_avatar_base64(String mini_avatar_base64) {
        this.mini_avatar_base64 = mini_avatar_base64;
    }

    /**
     * Maps the stored code to a fixed Chinese label: 1 gives "男" (male), 2 gives "女" (female), and
     * any other value, including the default 0, gives "保密" (undisclosed).
     */
    public String getDisplayGender() {
        switch (gender) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "保密";
        }
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Always formats through TimeUtil, so an unset birthday of 0 still becomes a date string
     * rather than an empty one.
     */
    public String getDisplayBirthday() {
        return TimeUtil.convertTimeToString(birthday, "yyyy-MM-dd");
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        // Only null is replaced, by "未设置" ("not set"); an empty string is returned as it is.
        return constellation == null ? "未设置" : constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public boolean isIs_init() {
        return is_init;
    }

    public void setIs_init(boolean is_init) {
        this.is_init = is_init;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }

    public String getVerification_info() {
        return verification_info;
    }

    public void setVerification_info(String verification_info) {
        this.verification_info = verification_info;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    /**
     * Returns the int as a decimal string, for example 1200 becomes "1200", while the setter takes
     * an int, so the getter and setter types differ; getFollowee_count works the same way.
     */
    public String getFollower_count() {
        return String.valueOf(follower_count);
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public String getFollowee_count() {
        return String.valueOf(followee_count);
    }

    public void setFollowee_count(int followee_count) {
        this.followee_count = followee_count;
    }

    public int getCommon_friend_count() {
        return common_friend_count;
    }

    public void setCommon_friend_count(int common_friend_count) {
        this.common_friend_count = common_friend_count;
    }

    public boolean isIs_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public ThirdInfoBean getWe_chat_info() {
        return we_chat_info;
    }

    public ThirdInfoBean getZhihu_info() {
        return zhihu_info;
    }

    public void setZhihu_info(ThirdInfoBean zhihu_info) {
        this.zhihu_info = zhihu_info;
    }

    public void setWe_chat_info(ThirdInfoBean we_chat_info) {
        this.we_chat_info = we_chat_info;
    }

    public ThirdInfoBean getQq_info() {
        return qq_info;
    }

    public void setQq_info(ThirdInfoBean qq_info) {
        this.qq_info = qq_info;
    }

    /**
     * Returns only the formatted yyyy-MM-dd string; no getter exposes the raw created_at long.
     */
    public String getCreated_at() {
        return TimeUtil.convertTimeToString(created_at, "yyyy-MM-dd");
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }


    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getEditor_recommend_post_count() {
        return editor_recommend_post_count;
    }

    public void setEditor_recommend_post_count(String editor_recommend_post_count) {
        this.editor_recommend_post_count = editor_recommend_post_count;
    }

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public MedalWallBean getMedal_wall() {
        return medal_wall;
    }

    public void setMedal_wall(MedalWallBean medal_wall) {
        this.medal_wall = medal_wall;
    }

    /**
     * The comments number the constants 0 to 6 in declaration order, so each ordinal equals its
     * numbered code; reordering or inserting a constant would break that match.
     */
    public enum Relation {
        NONE,//0: 没关系
        BOTHFOLLOWED,//1: 互相关注
        FOLLOWED,//2: 我关注了他
        FOLLOWME,//3: 他关注了我
        BOTHBLOCKED,//4: 互相拉黑
        BLOCKED,//5: 我拉黑了他
        BLOCKME//6: 他拉黑了我
    }
}
