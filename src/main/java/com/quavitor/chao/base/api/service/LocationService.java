/*
 * Declares endpoints for a location: its details and its newest and trending posts, each taking
 * the location id as a path segment.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface LocationService {

    @GET("/location/{id}")
    Observable<LocationBean> getLocation(@Path("id")String id);

    @GET("/location/{id}/post")
    Observable<FeedResponse<List<FeedBean>>> getLocationNewest(@Path("id")String id);

    /**
     * Retrofit URL-encodes the id before placing it in the path.
     */
    @GET("/location/{id}/post/trending")
    Observable<FeedResponse<List<FeedBean>>> getLocationTrend(@Path("id")String id);

}
