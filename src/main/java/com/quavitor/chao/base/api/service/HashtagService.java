/*
 * Declares endpoints for hashtags and locations: fetching one, following or unfollowing a hashtag,
 * recommendations, newest and trending posts, and share info. hashtagNext and cardNext take a URL
 * and return the same element types as the recommendation and post listings.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface HashtagService {

    /**
     * Paths begin with a slash, so they resolve against the host root of the base URL and drop any
     * path segment the base URL carries.
     */
    @GET("/hashtag/{id}")
    Observable<TopicBean> get(@Path("id")String id);

    @POST("/hashtag/{id}/follow")
    Observable<ResponseBody> follow(@Path("id")String id);

    @DELETE("/hashtag/{id}/follow")
    Observable<ResponseBody> unFollow(@Path("id")String id);

    @GET("/hashtag/recommend")
    Observable<FeedResponse<List<TopicBean>>> hashtag();

    @GET
    Observable<FeedResponse<List<TopicBean>>> hashtagNext(@Url String nextUrl);

    @GET("/hashtag/{id}/post")
    Observable<FeedResponse<List<FeedBean>>> getNewest(@Path("id")String id);

    @GET("/hashtag/{id}/post/trending")
    Observable<FeedResponse<List<FeedBean>>> getTrend(@Path("id")String id);

    @GET
    Observable<FeedResponse<List<FeedBean>>> cardNext(@Url String nextUrl);

    /**
     * These three location methods use the same paths as the methods of the same names in
     * LocationService.
     */
    @GET("/location/{id}")
    Observable<LocationBean> getLocation(@Path("id")String id);

    @GET("/location/{id}/post")
    Observable<FeedResponse<List<FeedBean>>> getLocationNewest(@Path("id")String id);

    @GET("/location/{id}/post/trending")
    Observable<FeedResponse<List<FeedBean>>> getLocationTrend(@Path("id")String id);

    @GET("/hashtag/{id}/share_info")
    Observable<ShareInfo> shareInfo(@Path("id") String id);
}
