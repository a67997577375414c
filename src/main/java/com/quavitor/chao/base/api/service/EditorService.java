/*
 * Declares endpoints used while composing content: searching topics, members and points of
 * interest, fetching stickers, loading recommended topics, and creating custom, location and
 * member tags. The methods taking a URL return the same element types as the searches and sticker
 * lookups, for loading further pages.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.StickerBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.CreateTagReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EditorService {

    @GET("/search/topic")
    Observable<FeedResponse<List<TopicBean>>> searchTopic(@Query("keyword") String keyword);

    @GET("/effect/sticker")
    Observable<FeedResponse<List<StickerBean>>> getStickers(@Query("file_type") String file_type, @Query("type") String type);

    /**
     * Same path as getStickers with an extra level parameter; the two differ only in the query
     * string.
     */
    @GET("/effect/sticker")
    Observable<FeedResponse<List<StickerBean>>> getStickersLevel(@Query("file_type") String file_type, @Query("type") String type,@Query("level") String level);


    @GET("/search/member")
    Observable<FeedResponse<List<MembersBean>>> searchMember(@Query("keyword") String keyword);

    @GET("/location/poi")
    Observable<FeedResponse<List<LocationBean>>> searchPoi(@Query("keyword") String keyword, @Query("location") String location);

    @GET
    Observable<FeedResponse<List<MembersBean>>> followMemberNext(@Url String url);

    @GET("/topic/recommend/creator")
    Observable<FeedResponse<List<TopicBean>>> getTopicRecommend();

    @GET
    Observable<FeedResponse<List<StickerBean>>> followSticker(@Url String nextUrl);

    @GET
    Observable<FeedResponse<List<TopicBean>>> topicNext(@Url String nextUrl);

    @GET
    Observable<FeedResponse<List<LocationBean>>> followPoiNext(@Url String nextUrl);

    @POST("/tag")
    Observable<TagsBean> createCustomTag(@Body CreateTagReq req);

    @POST("/tag/location")
    Observable<TagsBean> createLocationTag(@Body CreateTagReq req);

    @POST("/tag/member")
    Observable<TagsBean> createMemberTag(@Body CreateTagReq req);
}
