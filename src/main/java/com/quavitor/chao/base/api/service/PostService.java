/*
 * Declares endpoints for a post: fetching it, related cards, comments, pins and featured comments,
 * liking, bookmarking, recommending, freezing, deleting, and share info. followNext and
 * followCommentNext take a URL for later pages of cards and comments.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.CardBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PostService {

    @GET
    Observable<FeedResponse<List<CardBean>>> followNext(@Url String nextUrl);

    @GET
    Observable<FeedResponse<List<CommentsBean>>> followCommentNext(@Url String nextUrl);

    @GET("/post/{id}")
    Observable<PostBean> getPost(@Path("id")String id);

    @GET("/post/{id}/related")
    Observable<FeedResponse<List<CardBean>>> getPostRelated(@Path("id")String id);

    /**
     * The post id fills the path while cid is sent as the id query parameter; a null cid is
     * omitted from the URL.
     */
    @GET("/post/{id}/comment")
    Observable<FeedResponse<List<CommentsBean>>> getPostComment(@Path("id")String id,@Query("id") String cid);

    /**
     * Same parameter shape as getPostComment but targets the pin listing.
     */
    @GET("/post/{id}/pin")
    Observable<FeedResponse<List<CommentsBean>>> getPostPin(@Path("id")String id,@Query("id") String cid);

    /**
     * place=comment_list is fixed in the template and sent with every call.
     */
    @GET("/post/{id}/featured_comment?place=comment_list")
    Observable<FeedResponse<List<CommentsBean>>> getPostFeaturedComment(@Path("id")String id);

    @POST("/post/{id}/like")
    Observable<ResponseBody> like(@Path("id")String id);

    @DELETE("/post/{id}/like")
    Observable<ResponseBody> unlike(@Path("id")String id);

    @POST("/post/{id}/mark")
    Observable<ResponseBody> markPost(@Path("id")String id);

    @DELETE("/post/{id}/mark")
    Observable<ResponseBody> cancelMarkPost(@Path("id")String id);

    /**
     * recommend and unRecommend share one path, differing only in POST versus DELETE.
     */
    @POST("/post/{id}/recommend")
    Observable<ResponseBody> recommend(@Path("id")String id);

    @POST("/post/{id}/freeze")
    Observable<ResponseBody> freeze(@Path("id")String id);

    @DELETE("/post/{id}/recommend")
    Observable<ResponseBody> unRecommend(@Path("id")String id);

    /**
     * Deletes the post itself, sending no request body.
     */
    @DELETE("/post/{id}")
    Observable<ResponseBody> deletePost(@Path("id") String id);


    @GET("/post/{id}/share_info")
    Observable<ShareInfo> postShareInfo(@Path("id") String id);
}
