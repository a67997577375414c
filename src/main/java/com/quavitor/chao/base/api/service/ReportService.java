/*
 * Declares one endpoint that posts a ReportReq body to /report and returns the raw response body.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.request.ReportReq;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportService {
    @POST("/report")
    Observable<ResponseBody> report(@Body ReportReq req);
}
