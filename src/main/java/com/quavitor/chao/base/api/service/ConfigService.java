/*
 * Declares read-only GET endpoints for app-wide configuration: app settings, login banner, profile
 * background choices and layout, each mapped to its model type.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.api.model.LayoutBean;
import com.quavitor.chao.base.api.model.ProfileBgBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

public interface ConfigService {
    @GET("/config/app")
    Observable<ConfigBean> configApp();

    /**
     * Returns the raw ResponseBody without conversion, so the caller parses it and must close it.
     */
    @GET("/config/login_banner")
    Observable<ResponseBody> login_banner();

    @GET("/config/profile_background")
    Observable<FeedResponse<List<ProfileBgBean>>> profileBackgrounds();

    @GET("/config/layout")
    Observable<FeedResponse<List<LayoutBean>>> getLayout();
}
