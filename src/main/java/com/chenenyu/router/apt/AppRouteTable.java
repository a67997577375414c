/*
 * Fills the map given to handle with route keys and the activity or fragment class that opens for
 * each key. Each key is the scheme followed by a path. Map.put replaces any earlier value for the
 * same key, so a repeated key would keep only its last class. No key repeats here, so the order of
 * the calls does not matter. Several keys share one class, such as the root and five notification
 * keys for MainActivity. Three of these classes are also listed in AppTargetInterceptorsTable,
 * which ties them to the LoginInterceptor name.
 */
package com.chenenyu.router.apt;

import com.chenenyu.router.template.RouteTable;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.WebActivity;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.editor.fragment.CreateEditFragment;
import com.quavitor.chao.module.editor.fragment.EditorSearchLocFragment;
import com.quavitor.chao.module.editor.fragment.EditorSearchMemberFragment;
import com.quavitor.chao.module.editor.fragment.EditorSearchTopicFragment;
import com.quavitor.chao.module.editor.fragment.SearchTagFragment;
import com.quavitor.chao.module.homefeed.RecommendedTopicActivity;
import com.quavitor.chao.module.homefeed.fragment.FeedFragment;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.main.fragment.MeFragment;
import com.quavitor.chao.module.main.fragment.MeThirdFragment;
import com.quavitor.chao.module.member.MedalAcquiredActivity;
import com.quavitor.chao.module.member.MyFollowedTopicActivity;
import com.quavitor.chao.module.member.fragment.RecommendContactFragment;
import com.quavitor.chao.module.post.fragment.CommentListFragment;
import com.quavitor.chao.module.post.fragment.PostDetailFragment;
import com.quavitor.chao.module.search.SearchActivity;
import com.quavitor.chao.module.tag.fragment.HashtagFragment;
import com.quavitor.chao.module.tag.fragment.LocationFragment;
import com.quavitor.chao.module.tag.fragment.TopicFragment;
import com.quavitor.chao.weex.ui.HybridFragment;

import java.util.Map;

public class AppRouteTable implements RouteTable {
  @Override
  public void handle(Map<String, Class<?>> routes) {
    routes.put("chaofakeurl://post", PostDetailFragment.class);
    // InputCommentActivity is paired with LoginInterceptor in AppTargetInterceptorsTable, so this
    // route's target carries that interceptor name.
    routes.put("chaofakeurl://sendComment", InputCommentActivity.class);
    routes.put("chaofakeurl://memberHomepage", MeFragment.class);
    routes.put("chaofakeurl://apppage/fragment_host", FragmentHostActivity.class);
    routes.put("chaofakeurl://apppage/create_edit", CreateEditFragment.class);
    routes.put("chaofakeurl://search", SearchActivity.class);
    // The bare scheme is its own key, separate from the notification keys below that reach the
    // same class.
    routes.put("chaofakeurl://", MainActivity.class);
    routes.put("chaofakeurl://notification", MainActivity.class);
    routes.put("chaofakeurl://notification/like", MainActivity.class);
    routes.put("chaofakeurl://notification/follower", MainActivity.class);
    routes.put("chaofakeurl://notification/comment", MainActivity.class);
    routes.put("chaofakeurl://notificationList", MainActivity.class);
    routes.put("chaofakeurl://apppage/search_tag_fragment", SearchTagFragment.class);
    // Brace segments such as {topic_id} stay in the key exactly as written; how a concrete id
    // reaches this entry depends on the router's matching, not on this map.
    routes.put("chaofakeurl://topic/{topic_id}", TopicFragment.class);
    routes.put("chaofakeurl://location/{location_id}", LocationFragment.class);
    routes.put("chaofakeurl://apppage/feed_fragment", FeedFragment.class);
    routes.put("chaofakeurl://apppage/editor_search_topic_fragment", EditorSearchTopicFragment.class);
    // MeThirdFragment is also tied to LoginInterceptor in AppTargetInterceptorsTable, unlike
    // MeFragment on memberHomepage.
    routes.put("chaofakeurl://memberProfile", MeThirdFragment.class);
    // The hybrid, followee and follower keys all open the same HybridFragment class.
    routes.put("chaofakeurl://hybrid", HybridFragment.class);
    routes.put("chaofakeurl://followee", HybridFragment.class);
    routes.put("chaofakeurl://follower", HybridFragment.class);
    routes.put("chaofakeurl://apppage/editor_search_member_fragment", EditorSearchMemberFragment.class);
    routes.put("chaofakeurl://comment/dialogue", CommentListFragment.class);
    routes.put("chaofakeurl://apppage/recommend_contact_fragment", RecommendContactFragment.class);
    routes.put("chaofakeurl://apppage/editor_search_loc_fragment", EditorSearchLocFragment.class);
    // topic/followee and topic/recommend share the topic prefix with topic/{topic_id}, yet each is
    // a separate key in this map.
    routes.put("chaofakeurl://topic/followee", MyFollowedTopicActivity.class);
    routes.put("chaofakeurl://medalReward", MedalAcquiredActivity.class);
    routes.put("chaofakeurl://internal", WebActivity.class);
    routes.put("chaofakeurl://topic/recommend", RecommendedTopicActivity.class);
    routes.put("chaofakeurl://hashtag/{hashtag_id}", HashtagFragment.class);
  }
}
