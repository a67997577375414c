/*
 * Declares one Retrofit call that posts a TrackReq to /track and returns the unparsed response
 * body.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.request.TrackReq;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrackService {

  @POST("/track")
  Observable<ResponseBody> track(@Body TrackReq req);
}
