package com.quavitor.chao.module.share.model;

import android.support.annotation.DrawableRes;

import com.quavitor.chao.base.api.model.BaseBean;

/**
 * One row of a share or action sheet (ShareAdapter). In the share sheet the type is the target
 * (0 copy link, 1 to 4 ShareManager's share types); the action sheets build items without a type
 * and tell them apart by name. A marked item (a destructive action) shows its name in red.
 */
public class ShareItem extends BaseBean {

    private int type;
    @DrawableRes
    private int icon;
    private String name;
    private boolean marked;

    public ShareItem(int type, @DrawableRes int icon, String name) {
        this.type = type;
        this.icon = icon;
        this.name = name;
    }

    public ShareItem(@DrawableRes int icon, String name) {
        this(icon, name, false);
    }

    public ShareItem(@DrawableRes int icon, String name, boolean marked) {
        this.icon = icon;
        this.name = name;
        this.marked = marked;
    }

    public int getType() {
        return type;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isMarked() {
        return marked;
    }
}
