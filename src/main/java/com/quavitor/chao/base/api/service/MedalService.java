/*
 * Declares medal endpoints: fetching a medal by id, posting the rookie request, and setting or
 * cancelling a medal widget.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.MedalInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MedalService {

    @GET("/medal/{id}")
    Observable<MedalInfoBean> getMedal(@Path("id")String id);

    @POST("/medal/rookie")
    Observable<ResponseBody> rookie();

    @POST("/medal/{id}/widget")
    Observable<ResponseBody> setWidget(@Path("id")String id);

    /**
     * Uses DELETE on the same path as setWidget to undo it.
     */
    @DELETE("/medal/{id}/widget")
    Observable<ResponseBody> cancelWidget(@Path("id")String id);

}
