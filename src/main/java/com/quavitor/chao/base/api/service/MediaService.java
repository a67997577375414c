/*
 * Declares endpoints on a media item: liking and unliking it, creating, updating and listing its
 * pins, and listing its danmaku.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.DanmakuBean;
import com.quavitor.chao.base.api.model.PinBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface MediaService {

    @POST("/media/{id}/like")
    Observable<ResponseBody> like(@Path("id")String id);

    @DELETE("/media/{id}/like")
    Observable<ResponseBody> unlike(@Path("id") String id);

    /**
     * Creating a pin POSTs under the media id, while updating PUTs to the pin's own id, so the
     * same PinBean body goes to two different resources.
     */
    @POST("/media/{id}/pin")
    Observable<PinBean> postPin(@Path("id") String id, @Body PinBean pinBean);

    @PUT("/pin/{id}")
    Observable<PinBean> putPin(@Path("id") String id, @Body PinBean pinBean);

    @GET("/media/{id}/pin")
    Observable<FeedResponse<List<PinBean>>> getPin(@Path("id")String id);

    @GET("/media/{id}/danmaku")
    Observable<FeedResponse<List<DanmakuBean>>> getDanmaku(@Path("id")String id);
}
