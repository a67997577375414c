package com.quavitor.chao.module.share.model;

/**
 * A plain text share (type 0). The action URL is sent only with a Weibo text share.
 */
public class ShareContentText extends BaseShareContent {

    private String actionUrl;

    public ShareContentText() {
        this.type = 0;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
