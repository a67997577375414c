/*
 * Holds one pin record: its text content, style, author, media and post ids, creation time, anchor
 * list, start time, status and object type. It may wrap another PinBean, and the accessors are
 * plain getters and setters with no checks.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

public class PinBean extends BaseBean {

    /**
     * id : ZM7G
     * content : 7
     * style : 1
     * author : {"id":"2SGy9","name":"示例作者","icon_path":"/images/cf4145c84291baeb6211f824a04054ee.jpg","vip_type":0,"desc":"","likes_count":39726,"followed_count":26246}
     * media_id : 7
     * post_id : oMDz0
     * created_at : 1578909742
     * media : {"crop":"","compress":"","width":1080,"height":1280,"created_at":0,"system_media_id":"","is_image":false,"exif":{},"compress_keys":[],"size":0,"url":""}
     * anchor : [1,2]
     * start_time : 2
     * status : 1
     * object_type : pin
     */

    private String id;
    private String content;
    private int style;
    private AuthorBean author;
    private String media_id;
    private String post_id;
    /**
     * Declared as int, unlike the long created_at in PostBean, so the two are not interchangeable
     * without a cast.
     */
    private int created_at;
    /**
     * Typed as Object, so a JSON object here becomes a generic map rather than a MediaBean, and
     * callers must cast or convert it.
     */
    private Object media;
    /**
     * A Float list; the sample holds two numbers, [1,2], but no length is enforced.
     */
    private List<Float> anchor;
    /**
     * A float, so fractional values such as 2.5 are kept; the sample gives 2.
     */
    private float start_time;
    private int status;
    private String object_type;
    /**
     * This key is not in the sample; the value defaults to false when absent.
     */
    private boolean is_pin;

    /**
     * A nested PinBean of the same type, so one pin can wrap another; it is null unless set or
     * present in the data.
     */
    private PinBean pin;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public Object getMedia() {
        return media;
    }

    public void setMedia(Object media) {
        this.media = media;
    }

    public List<Float> getAnchor() {
        return anchor;
    }

    public void setAnchor(List<Float> anchor) {
        this.anchor = anchor;
    }

    public float getStart_time() {
        return start_time;
    }

    public void setStart_time(float start_time) {
        this.start_time = start_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public PinBean getPin() {
        return pin;
    }

    public void setPin(PinBean pin) {
        this.pin = pin;
    }

    public boolean isIs_pin() {
        return is_pin;
    }

    public void setIs_pin(boolean is_pin) {
        this.is_pin = is_pin;
    }
}
