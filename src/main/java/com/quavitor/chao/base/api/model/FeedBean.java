/*
 * Feed item whose type string tells which payload applies: post, promotion, members or topics. The
 * class does not enforce that only one payload is set. isTopic works out from recommend_reason
 * whether a post came in through a topic.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

/**
 * One item of a feed: a post, a promotion, or a strip of recommended members or topics (type).
 */
public class FeedBean extends BaseBean {

    private String id;
    /**
     * type is only stored; none of the accessors read it.
     */
    private String type;
    private String object_type;
    private PostBean post;
    private PromotionBean promotion;
    private RecommendReasonBean recommend_reason;
    /**
     * members and topics hold the strip items; either may be null.
     */
    private List<MembersBean> members;
    private List<TopicBean> topics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public PostBean getPost() {
        return post;
    }

    public void setPost(PostBean post) {
        this.post = post;
    }

    public PromotionBean getPromotion() {
        return promotion;
    }

    public void setPromotion(PromotionBean promotion) {
        this.promotion = promotion;
    }

    public RecommendReasonBean getRecommend_reason() {
        return recommend_reason;
    }

    public void setRecommend_reason(RecommendReasonBean recommend_reason) {
        this.recommend_reason = recommend_reason;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }

    /**
     * A post recommended by a topic: the row shows the topic instead of the author.
     */
    public boolean isTopic() {
        // True only when recommend_reason exists and has a non-empty topics list. A null reason, a
        // null list and an empty list all give false, while a topics list of size 1 gives true.
        return recommend_reason != null && recommend_reason.getTopics() != null
                && !recommend_reason.getTopics().isEmpty();
    }
}
