/*
 * Declares the Retrofit HTTP calls the editor makes, each returning its reply through an RxJava
 * Observable. Every path starts with a slash, so Retrofit resolves it from the host root of the
 * base URL and drops any path the base URL has. The companion constants list the values meant for
 * the file_type and type query parameters.
 */
package com.quavitor.chao.base.api.service

import com.quavitor.chao.base.api.model.EditorTopicBean
import com.quavitor.chao.base.api.model.LocationBean
import com.quavitor.chao.base.api.model.PostBean
import com.quavitor.chao.base.api.model.TopicBean
import com.quavitor.chao.base.api.model.request.PostEditReq
import com.quavitor.chao.base.api.model.response.FeedResponse
import com.quavitor.chao.editor.module.edtior.api.model.ResourceId
import com.quavitor.chao.editor.module.edtior.api.model.UploadToken
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EditorApiService {

    @GET("/config/upload_token")
    fun getUploadToken(@FileType @Query("file_type") type: String): Observable<UploadToken>

    @GET("/misc/resource_id")
    fun getResourceId(@ResourceType @Query("type") type: Int): Observable<ResourceId>

    @POST("/tag")
    fun postTag(@Body tag: EditorTopicBean): Observable<EditorTopicBean>

    @GET("/topic/recommend/creator")
    fun getTopicRecommend(): Observable<FeedResponse<List<TopicBean>>>

    @POST("/tag/member")
    fun postTagMember(@Body tag: EditorTopicBean): Observable<EditorTopicBean>

    @POST("/tag/location")
    fun postTagLoc(@Body tag: EditorTopicBean): Observable<EditorTopicBean>

    @POST("/location/poi")
    fun postLocationPoi(@Body tag: EditorTopicBean): Observable<LocationBean>

    @POST("/post")
    fun post(@Body post: PostBean): Observable<ResponseBody>

    /**
     * Retrofit URL-encodes the id into the path, so id 42 gives POST /post/42.
     */
    @POST("/post/{id}")
    fun postEdit(@Path("id") id: String, @Body post: PostEditReq): Observable<PostBean>

    companion object {

        const val FILE_TYPE_IMAGE = "image"
        const val FILE_TYPE_VIDEO = "video"

        // These are sent as the type query, so RESOURCE_TYPE_VIDEO sends type=2.
        const val RESOURCE_TYPE_POST = 0
        const val RESOURCE_TYPE_IMAGE = 1
        const val RESOURCE_TYPE_VIDEO = 2

        // This is a source-only marker, dropped at compile time, so nothing checks that callers
        // pass one of the constants above.
        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.VALUE_PARAMETER)
        annotation class FileType

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.VALUE_PARAMETER)
        annotation class ResourceType
    }
}
