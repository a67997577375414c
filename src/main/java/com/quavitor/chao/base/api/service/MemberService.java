/*
 * Declares member endpoints: recommendations, follow lists, the own and other members' profiles,
 * trends, liked and bookmarked posts, third-party and phone login, account binding and unbinding,
 * blocking, following, medals and share info. Methods taking @Url load later pages of the same
 * element types as their first-page calls.
 */
package com.quavitor.chao.base.api.service;

import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MedalInfoBean;
import com.quavitor.chao.base.api.model.MemberRecommendBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.AuthReq;
import com.quavitor.chao.base.api.model.request.ProfileReq;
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
import retrofit2.http.Url;

public interface MemberService {

    @GET("/member/recommend")
    Observable<FeedResponse<List<MemberRecommendBean>>> getRecommendList();

    @GET("/member/self/followee")
    Observable<FeedResponse<List<MembersBean>>> myFollow();

    @GET("/topic/following")
    Observable<FeedResponse<List<TopicBean>>> myFollowingTopic();

    @GET("/member/self/trend")
    Observable<FeedResponse<List<FeedBean>>> trend();

    @GET("/member/self/like_post")
    Observable<FeedResponse<List<FeedBean>>> likePost();

    @GET
    Observable<FeedResponse<List<FeedBean>>> postNext(@Url String nextUrl);

    /**
     * The whole ProfileReq is serialized by the configured converter and sent with PUT; the
     * response is mapped to a ProfileBean.
     */
    @PUT("/member/self/profile")
    Observable<ProfileBean> updateProfile(@Body ProfileReq req);

    @GET("/member/promotion")
    Observable<ProfileBean> promotion();

    @GET("/member/self/profile")
    Observable<ProfileBean> profile();

    @GET("/member/{id}/profile")
    Observable<ProfileBean> otherProfile(@Path("id")String id);

    /**
     * The three third-party login calls post the same AuthReq body type to different paths and
     * return the raw ResponseBody, which the caller must read and close.
     */
    @POST("/member/auth/wechat")
    Observable<ResponseBody> loginByWechat(@Body AuthReq req);

    @POST("/member/auth/qq")
    Observable<ResponseBody> loginByQQ(@Body AuthReq req);

    @POST("/member/auth/zhihu")
    Observable<ResponseBody> loginByZhihu(@Body AuthReq req);

    /**
     * Binding posts an AuthReq under /member/bound, and the matching DELETE on the same path
     * unbinds without a body.
     */
    @POST("/member/bound/wechat")
    Observable<ResponseBody> bindWechat(@Body AuthReq req);

    @POST("/member/bound/qq")
    Observable<ResponseBody> bindQQ(@Body AuthReq req);

    @POST("/member/bound/zhihu")
    Observable<ResponseBody> bindZhihu(@Body AuthReq req);

    @DELETE("/member/bound/wechat")
    Observable<ResponseBody> unBindWechat();

    @DELETE("/member/bound/qq")
    Observable<ResponseBody> unBindQQ();

    @DELETE("/member/bound/zhihu")
    Observable<ResponseBody> unBindZhihu();

    /**
     * Posts an AuthReq to request a verification code; the phone login below sends an AuthReq to a
     * separate path.
     */
    @POST("/member/verification_code")
    Observable<ResponseBody> verification_code(@Body AuthReq req);

    @POST("/member/auth/phone")
    Observable<ResponseBody> loginByPhone(@Body AuthReq req);

    @GET("/member/self/bookmark")
    Observable<FeedResponse<List<FeedBean>>> markedPosts();

    @GET("/member/self/blocking")
    Observable<FeedResponse<List<ProfileBean>>> blocklist();

    /**
     * blocklistNext and recommendNext accept a URL that Retrofit uses in place of the relative
     * path, resolving it against the base URL if relative.
     */
    @GET
    Observable<FeedResponse<List<ProfileBean>>> blocklistNext(@Url String nextUrl);

    @GET
    Observable<FeedResponse<List<MemberRecommendBean>>> recommendNext(@Url String nextUrl);

    /**
     * Though sent as a DELETE, this maps its response to a recommendation list rather than a raw
     * body.
     */
    @DELETE("/member/recommend/{id}")
    Observable<FeedResponse<List<MemberRecommendBean>>> replaceRecommend(@Path("id")String id);

    @GET("/member/self/medal")
    Observable<MedalInfoBean> medal();

    @GET("/member/{id}/medal")
    Observable<MedalInfoBean> otherMedal(@Path("id")String id);

    /**
     * block and unBlock, like follow and unFollow, pair POST and DELETE on one path per member id.
     */
    @POST("/member/{id}/block")
    Observable<ResponseBody> block(@Path("id")String id);

    @DELETE("/member/{id}/block")
    Observable<ResponseBody> unBlock(@Path("id")String id);

    @POST("/member/{id}/follow")
    Observable<ResponseBody> follow(@Path("id")String id);

    @DELETE("/member/{id}/follow")
    Observable<ResponseBody> unFollow(@Path("id")String id);

    @GET("/member/{id}/trend")
    Observable<FeedResponse<List<FeedBean>>> otherTrend(@Path("id")String id);

    @POST("/member/{id}/dislike")
    Observable<ResponseBody> dislike(@Path("id")String id);

    @GET("/member/{id}/share_info")
    Observable<ShareInfo> memberShareInfo(@Path("id") String id);
}
