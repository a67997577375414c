package com.quavitor.chao.common;

/**
 * App-wide constants.
 */
public class Const {

    /**
     * The Weibo OAuth scopes the app asks for when it registers the Weibo SDK (ShareManager.init).
     */
    public static final String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,invitation_write";

    private Const() {
    }
}
