/*
 * Models one post: its identity, type, review status, timestamps, text, flags for the viewing
 * user, author, topic, location, counters, tags, media, featured comments and cover. It also holds
 * ids used when submitting and two flags kept only on the device. Most accessors are plain.
 * getCounter and getFeatured_comments create an empty value on first access when it is null, so
 * callers of those two never receive null.
 */
package com.quavitor.chao.base.api.model;

import java.util.ArrayList;
import java.util.List;

public class PostBean extends BaseBean {

    /**
     * 唯一ID
     */
    private String id;
    /**
     * 类型: 1图文 / 2视频
     */
    private int type;
    /**
     * 状态:0 待审核/1 审核成功/2 审核失败/3 隐藏
     */
    private int status;
    /**
     * 创建时间
     */
    private long created_at;
    /**
     * 更新时间
     */
    private long updated_at;
    /**
     * 文章摘要，约两行
     */
    private String excerpt;
    /**
     * 全文内容，支持Markdown
     */
    private String text;
    /**
     * 是否为小编推荐
     */
    private boolean is_editor_recommend;
    /**
     * 是否允许转载
     */
    private boolean is_copyable;
    /**
     * 来源
     */
    private int source;
    /**
     * 创作者团队
     */
    private AuthorBean author;
    /**
     * 所属话题
     */
    private TopicBean topic;
    /**
     * 所在位置
     */
    private LocationBean location;
    /**
     * 计数器
     */
    private CounterBean counter;
    /**
     * 如果登录用户已经喜欢该体验，则值为true
     */
    private boolean is_like;
    /**
     * 如果登录用户已经收藏该体验，则值为true
     */
    private boolean is_bookmark;
    /**
     * post
     */
    private String object_type;
    /**
     * 标签
     */
    private List<TagsBean> tags;
    /**
     * 帖子内嵌多媒体，图文类型的帖子最多包含9张图片，视频类型的帖子包含1个视频。
     */
    private List<MediaBean> medias;
    /**
     * featured_comments
     */
    private List<CommentsBean> featured_comments;
    /**
     * 封面媒体资源
     */
    private MediaBean cover_media;
    /**
     * 数据校验
     */
    private String checksum;

    /**
     * topic_id, cover_layout_id and location_id carry bare ids next to the full topic,
     * cover_layout and location objects, and nothing here keeps each pair in sync.
     */
    private String topic_id;
    private LayoutBean cover_layout;
    private String cover_layout_id;


    private String location_id;//投稿地点
    /**
     * 是否正在播放点赞特效, 本地使用
     */
    private boolean playLike;

    /**
     * 是否正在播放取消点赞特效, 本地使用
     */
    private boolean playUnlike;

    /**
     * 推荐商品的信息
     */
    private List<CommodityBean> recommend_commodities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returned as a long, unlike the int created_at in PinBean.
     */
    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isIs_editor_recommend() {
        return is_editor_recommend;
    }

    public void setIs_editor_recommend(boolean is_editor_recommend) {
        this.is_editor_recommend = is_editor_recommend;
    }

    public boolean isIs_copyable() {
        return is_copyable;
    }

    public void setIs_copyable(boolean is_copyable) {
        this.is_copyable = is_copyable;
    }

    /**
     * An int code; no range is checked here.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public AuthorBean getAuthor() {
        return author;
    }

    public void setAuthor(AuthorBean author) {
        this.author = author;
    }

    public TopicBean getTopic() {
        return topic;
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    /**
     * Creates an empty CounterBean and stores it, so a post with no counter data returns that same
     * default object on later calls, and changes made to it stay on the post.
     */
    public CounterBean getCounter() {
        if(counter==null) counter=new CounterBean();
        return counter;
    }

    /**
     * Passing null is allowed; the next getCounter call replaces it with a fresh CounterBean.
     */
    public void setCounter(CounterBean counter) {
        this.counter = counter;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_bookmark() {
        return is_bookmark;
    }

    public void setIs_bookmark(boolean is_bookmark) {
        this.is_bookmark = is_bookmark;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public void setTags(List<TagsBean> tags) {
        this.tags = tags;
    }

    /**
     * Unlike featured comments, this returns null when the key is missing, so callers must check.
     */
    public List<MediaBean> getMedias() {
        return medias;
    }

    public void setMedias(List<MediaBean> medias) {
        this.medias = medias;
    }

    /**
     * Replaces a null list with an empty ArrayList kept on the post, so callers can iterate or add
     * without a null check; items added to the returned list stay on the post.
     */
    public List<CommentsBean> getFeatured_comments() {
        if (featured_comments==null) featured_comments=new ArrayList<>();
        return featured_comments;
    }

    /**
     * A null set here is undone by the next getter call, which installs an empty list.
     */
    public void setFeatured_comments(List<CommentsBean> featured_comments) {
        this.featured_comments = featured_comments;
    }

    /**
     * This is separate from medias, and nothing here requires the cover to be one of the medias
     * entries.
     */
    public MediaBean getCover_media() {
        return cover_media;
    }

    public void setCover_media(MediaBean cover_media) {
        this.cover_media = cover_media;
    }

    /**
     * Returned as stored; this class computes nothing and checks nothing against it.
     */
    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Defaults to false. playLike and playUnlike are independent, so both can be true at once
     * unless callers clear one.
     */
    public boolean isPlayLike() {
        return playLike;
    }

    public void setPlayLike(boolean playLike) {
        this.playLike = playLike;
    }

    public boolean isPlayUnlike() {
        return playUnlike;
    }

    public void setPlayUnlike(boolean playUnlike) {
        this.playUnlike = playUnlike;
    }

    /**
     * May return null, unlike the two getters that create a default value.
     */
    public List<CommodityBean> getRecommend_commodities() {
        return recommend_commodities;
    }

    public void setRecommend_commodities(List<CommodityBean> recommend_commodities) {
        this.recommend_commodities = recommend_commodities;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * Holds the full layout, while cover_layout_id holds the id alone; either can be set without
     * the other.
     */
    public LayoutBean getCover_layout() {
        return cover_layout;
    }

    public void setCover_layout(LayoutBean cover_layout) {
        this.cover_layout = cover_layout;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public String getCover_layout_id() {
        return cover_layout_id;
    }

    public void setCover_layout_id(String cover_layout_id) {
        this.cover_layout_id = cover_layout_id;
    }
}
