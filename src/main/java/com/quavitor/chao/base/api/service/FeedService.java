/*
 * Declares the feed endpoints: discovery, the follow feed, category navigation, category feeds and
 * a post's feed, with followNext loading a further feed page from a URL.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.CategoryBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface FeedService {

    @GET("/discover")
    Observable<FeedResponse<List<FeedBean>>> discover();

    /**
     * last_item_id is sent as a query parameter, and Retrofit leaves a null value out of the URL.
     */
    @GET("/feed/follow")
    Observable<FeedResponse<List<FeedBean>>> follow(@Query ("last_item_id")String last_item_id);

    @GET("/feed/nav/categories")
    Observable<FeedResponse<List<CategoryBean>>> navCategories();

    @GET
    Observable<FeedResponse<List<FeedBean>>> followNext(@Url String nextUrl);

    @GET("/feed/new")
    Observable<FeedResponse<List<FeedBean>>> feedNew(@Query ("category_id")String category_id, @Query ("type")String type);

    @GET("/post/{id}/feed")
    Observable<FeedResponse<List<FeedBean>>> getPostFeed(@Path("id")String id);

}
