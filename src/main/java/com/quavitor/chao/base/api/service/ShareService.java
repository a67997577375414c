/*
 * Declares two calls on one path: a GET that fetches a share password for a given type, and a POST
 * that sends a RecognizedResultReq and maps the reply to a RecognizedResultBean.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.RecognizedResultBean;
import com.quavitor.chao.base.api.model.request.RecognizedResultReq;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ShareService {

    @GET("/share/password")
    Observable<ResponseBody> sharePassword(@Query("type") String type);


    @POST("/share/password")
    Observable<RecognizedResultBean> recognizePassword(@Body RecognizedResultReq req);


}
