/*
 * Holds two boolean flags, show_entry and entry_noti_on, each with a plain getter and setter; both
 * default to false when not set.
 */
package com.quavitor.chao.base.api.model;

public class CampaignEntryBean extends BaseBean {
    /**
     * show_entry : true
     * entry_noti_on: true
     */

    private boolean show_entry;
    private boolean entry_noti_on;

    public boolean isShow_entry() {
        return show_entry;
    }

    public void setShow_entry(boolean show_entry) {
        this.show_entry = show_entry;
    }

    public boolean isEntry_noti_on() {
        return entry_noti_on;
    }

    public void setEntry_noti_on(boolean entry_noti_on) {
        this.entry_noti_on = entry_noti_on;
    }
}
