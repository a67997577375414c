/*
 * Declares Retrofit calls for the topic endpoints. Each returns an RxJava Observable that runs the
 * request when subscribed. Paged post feeds and topic lists come wrapped in FeedResponse, while
 * single topics, share data and created topics are parsed straight into their model types.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.CreateTagReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface TopicService {

  /**
   * The caller supplies the whole request URL instead of a fixed path, so a link taken from an
   * earlier response can be requested as it is.
   */
  @GET
  Observable<FeedResponse<List<FeedBean>>> cardNext(@Url String url);

  // 创建话题
  @POST("/topic")
  Observable<TopicBean> createTopic(@Body CreateTagReq createTagReq);

  /**
   * Follow and unfollow return the raw ResponseBody, and the body is not mapped to a model.
   */
  @POST("/topic/{id}/follow")
  Observable<ResponseBody> follow(@Path("id") String id);

  @GET("/topic/{id}")
  Observable<TopicBean> get(@Path("id") String id);

  /**
   * The parameter named key still fills the {id} segment of the path.
   */
  @GET("/topic/{id}/post")
  Observable<FeedResponse<List<FeedBean>>> getNewest(@Path("id") String key);

  @GET("/topic/{id}/post/rank")
  Observable<FeedResponse<List<FeedBean>>> getRank(@Path("id") String id);

  @GET("/topic/{id}/post/trending")
  Observable<FeedResponse<List<FeedBean>>> getTrend(@Path("id") String key);

  @GET("/topic/{id}/share_info")
  Observable<ShareInfo> shareInfo(@Path("id") String id);

  @GET("/topic/recommend")
  Observable<FeedResponse<List<TopicBean>>> topicList();

  @GET
  Observable<FeedResponse<List<TopicBean>>> topicNext(@Url String url);

  @POST("/topic/{id}/unfollow")
  Observable<ResponseBody> unFollow(@Path("id") String id);
}
