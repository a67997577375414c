/*
 * Declares search endpoints for topics, posts, members, locations and suggestions, plus trending
 * searches. Topic, member, post and location results each have a method taking a URL to load later
 * pages of the same type.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.SearchSuggestBean;
import com.quavitor.chao.base.api.model.SearchTrendBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SearchService {

    /**
     * Uses the same path as EditorService.searchTopic; the keyword is URL-encoded as a query
     * value, and a null keyword drops the parameter.
     */
    @GET("/search/topic")
    Observable<FeedResponse<List<TopicBean>>> searchTag(@Query("keyword") String keyword);

    @GET("/search/post")
    Observable<FeedResponse<List<FeedBean>>> searchPost(@Query("keyword") String keyword);

    @GET("/search/member")
    Observable<FeedResponse<List<MembersBean>>> searchMember(@Query("keyword") String keyword);

    @GET("/search/location")
    Observable<FeedResponse<List<LocationBean>>> searchLocation(@Query("keyword") String keyword);

    @GET("/search_suggest")
    Observable<FeedResponse<List<SearchSuggestBean>>> searchSuggest(@Query("keyword") String keyword);

    /**
     * Retrofit uses the given URL in place of a relative path, so later pages are requested at
     * exactly the URL passed.
     */
    @GET
    Observable<FeedResponse<List<TopicBean>>> followTagNext(@Url String url);

    @GET
    Observable<FeedResponse<List<MembersBean>>> followMemberNext(@Url String url);

    @GET
    Observable<FeedResponse<List<FeedBean>>> followPostNext(@Url String url);

    @GET
    Observable<FeedResponse<List<LocationBean>>> followLocationNext(@Url String url);

    @GET("/search/trend")
    Observable<FeedResponse<List<SearchTrendBean>>> searchTrend();

}
