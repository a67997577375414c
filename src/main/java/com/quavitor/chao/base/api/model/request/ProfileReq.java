/*
 * Body of a profile edit: username, headline, gender, birthday, and avatar and background strings.
 * Setters store values as given with no checks. The primitive gender and birthday fields default
 * to 0 when not set, so an edit that sets only some fields still carries 0 for these two, while
 * unset strings stay null.
 */
package com.quavitor.chao.base.api.model.request;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * Body of a profile edit.
 */
public class ProfileReq extends BaseBean {

    private String username;
    private String headline;
    private int gender;
    private long birthday;
    private String avatar;
    private String background;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
