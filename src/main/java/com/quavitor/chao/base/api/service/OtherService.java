/*
 * Declares miscellaneous app endpoints: campaign data, app share info, experiments, red dot state,
 * campaign entry, posting feedback and downloading a file by URL.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.CampaignBean;
import com.quavitor.chao.base.api.model.CampaignEntryBean;
import com.quavitor.chao.base.api.model.ExperimentBean;
import com.quavitor.chao.base.api.model.RedDotBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.request.FeedbackReq;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OtherService {
    @GET("/v2/campaign")
    Observable<CampaignBean> campaign();

    @GET("/app/share_info")
    Observable<ShareInfo> getShareInfo();

    @GET("/experiments")
    Observable<ExperimentBean> experiments();

    @GET("/red_dot")
    Observable<RedDotBean> red_dot();

    @GET("/campaign/entry")
    Observable<CampaignEntryBean> campaignEntry();

    @POST("/feedback")
    Observable<ResponseBody> feedback(@Body FeedbackReq req);

    @GET
    Observable<ResponseBody> weex_file(@Url String weex_file);
}
