/*
 * Uploads the file of each ImageInfo with the VOD upload client and emits that ImageInfo once the
 * upload succeeds. Each subscription builds a new client, initialised with the temporary
 * credentials from uploadToken. It queues one file under "<upload path><resource id>.<extension>"
 * and starts it. Success emits the ImageInfo and completes. A failure or an expired token ends the
 * stream with an error that carries either the code and message or a fixed text.
 */
package com.quavitor.chao.module.editor.service

import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils

import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class UploadVideoSourceMapper(private val createService: CreateService): Function<ImageInfo, ObservableSource<ImageInfo>> {
    override fun apply(info: ImageInfo): ObservableSource<ImageInfo> {
        return ObservableSource {
            val videoPath = info.filePath
            // Earlier steps must set uploadToken and resourceId. A null value throws
            // NullPointerException, and unlike the item sources there is no try/catch here to turn
            // it into onError.
            val uploadToken = info.uploadToken!!
            val token = uploadToken.token
            val uploader = VODUploadClientImpl(createService.applicationContext)
            uploader.init(token.accessKeyId, token.accessKeySecret, token.secretToken, token.expireTime, object :
                VODUploadCallback() {
                override fun onUploadSucceed(uploadInfo: UploadFileInfo) {
                    createService.log("upload image successful: $videoPath")
                    // This emits the original ImageInfo, not the UploadFileInfo, so later steps
                    // keep the resource id and token.
                    it.onNext(info)
                    it.onComplete()
                }

                override fun onUploadFailed(uploadInfo: UploadFileInfo, code: String, message: String) {
                    createService.log("upload image failed: $videoPath")
                    // The error message is "code,message". For example, code X1 and message denied
                    // give "X1,denied".
                    it.onError(Throwable("$code,$message"))
                }

                override fun onUploadProgress(info: UploadFileInfo, uploadedSize: Long, totalSize: Long) {
                }

                override fun onUploadRetry(code: String, message: String) {
                }

                override fun onUploadRetryResume() {
                }

                override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                }

                override fun onUploadTokenExpired() {
                    createService.log("upload image token expired: $videoPath")
                    it.onError(Throwable("upload token expired"))
                }
            })

            val endpoint = uploadToken.endpoint
            val bucketName = uploadToken.bucket
            val resourceId = info.resourceId!!.id
            val fileExtension = FileUtils.getFileExtension(videoPath)
            val objectKey = "$resourceId.$fileExtension"

            val objectName = info.uploadToken!!.uploadPath + objectKey
            val vodInfo = VodInfo().apply {
                // The whole ResourceId is attached to the upload as JSON user data.
                userData = GsonUtils.toJson(info.resourceId)
            }
            uploader.addFile(videoPath, endpoint, bucketName, objectName, vodInfo)
            uploader.start()

            //取最后添加的上传文件信息，结果未使用
            uploader.listFiles()[uploader.listFiles().size - 1].toString()
        }
    }

}
