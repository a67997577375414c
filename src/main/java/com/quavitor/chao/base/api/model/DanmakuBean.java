/*
 * Holds one overlay comment for video playback: its text, the sender's avatar URL and the moment
 * it appears.
 */
package com.quavitor.chao.base.api.model;

/**
 * A comment shown over a video from its start time (seconds).
 */
public class DanmakuBean extends BaseBean {

    private String content;
    private String avatar_url;
    /**
     * A float, so a value such as 2.5 places the comment between whole seconds; it defaults to 0,
     * the very start.
     */
    private float start_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public float getStart_time() {
        return start_time;
    }

    public void setStart_time(float start_time) {
        this.start_time = start_time;
    }
}
