/*
 * Recommend reason with a text and the members or topics behind it; FeedBean.isTopic reads the
 * topics list.
 */
package com.quavitor.chao.base.api.model;

import java.util.List;

/**
 * Why an item is recommended: a text, and the members or topics behind it.
 */
public class RecommendReasonBean extends BaseBean {

    private String description;
    private List<MembersBean> members;
    /**
     * For FeedBean.isTopic, a null list and an empty list both count as no topic.
     */
    private List<TopicBean> topics;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
}
