/*
 * Pairs a recommended member with the reason text for the recommendation, plus an object_type
 * string. Only member, recommend_reason and object_type are fields here. The other keys listed in
 * the sample have no field in this class, so name-based mapping skips them.
 */
package com.quavitor.chao.base.api.model;

public class MemberRecommendBean extends BaseBean {
    private String object_type;

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }
    /**
     * member :
     * recommend_reason : 该思路正在踊跃使用热门标签
     * id : UvtkH
     * name : 示例用户
     * icon_path :
     * vip_type : 0
     * desc :
     * likes_count : 0
     * followed_count : 0
     */

    private MembersBean member;
    private String recommend_reason;

    public MembersBean getMember() {
        return member;
    }

    public void setMember(MembersBean member) {
        this.member = member;
    }

    public String getRecommend_reason() {
        return recommend_reason;
    }

    public void setRecommend_reason(String recommend_reason) {
        this.recommend_reason = recommend_reason;
    }
}
