/*
 * Declares the Retrofit endpoints for a single comment: fetching it, liking and unliking it,
 * deleting it, listing and paging replies, and posting a comment on a post or a reply to a
 * comment.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.api.model.request.CommentReq;
import com.quavitor.chao.base.api.model.request.DeleteCommentReq;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface CommentService {

    @GET("/comment/{id}")
    Observable<CommentsBean> getComment(@Path("id")String id);

    @POST("/comment/{id}/like")
    Observable<ResponseBody> like(@Path("id")String id);

    @DELETE("/comment/{id}/like")
    Observable<ResponseBody> unlike(@Path("id")String id);

    @GET
    Observable<FeedResponse<List<CommentsBean>>> followNext(@Url String nextUrl);

    @HTTP(method = "DELETE", path = "/comment/{id}", hasBody = true)
    Observable<ResponseBody> delete(@Path("id") String id, @Body DeleteCommentReq req);

    /**
     * The order=asc query is fixed in the template, so every call requests the replies in
     * ascending order.
     */
    @GET("/comment/{id}/reply?order=asc")
    Observable<FeedResponse<List<CommentsBean>>> getReplyComments(@Path("id") String rid);

    @POST("/post/{id}/comment")
    Observable<CommentsBean> comment(@Path("id") String pid, @Body CommentReq replyReq);

    @POST("/comment/{id}/reply")
    Observable<CommentsBean> reply(@Path("id") String rid, @Body CommentReq replyReq);

}
