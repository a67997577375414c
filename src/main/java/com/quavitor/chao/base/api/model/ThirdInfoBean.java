/*
 * Records whether one linked external account is bound and its username; ProfileBean holds three
 * of these.
 */
package com.quavitor.chao.base.api.model;

public class ThirdInfoBean extends BaseBean {
    private boolean has_bound;
    private String username;

    public boolean isHas_bound() {
        return has_bound;
    }

    public void setHas_bound(boolean has_bound) {
        this.has_bound = has_bound;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
