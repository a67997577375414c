/*
 * When subscribed, uploads one image file to object storage and then emits the same ImageInfo
 * again. The temporary credentials, endpoint, bucket and path prefix all come from the ImageInfo's
 * upload token. putObject is the blocking call, so the upload runs on the subscribing thread, and
 * the upstream scheduler decides where the network work happens.
 */
package com.quavitor.chao.module.editor.service

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.quavitor.chao.editor.module.edtior.api.model.Token

import io.reactivex.ObservableSource
import io.reactivex.Observer

import java.io.File

class CoverUploadSource(val parent: CoverUploader, val info: ImageInfo) :
    ObservableSource<ImageInfo> {
    override fun subscribe(observer: Observer<in ImageInfo>) {
        // uploadToken must be non-null. These lines run outside the try, so a null token or a
        // failure while building the client throws from subscribe and never reaches onError.
        val token: Token = info.uploadToken!!.token
        val endpoint = info.uploadToken!!.endpoint
        val credentialProvider =
            OSSStsTokenCredentialProvider(token.accessKeyId, token.accessKeySecret, token.secretToken)
        val oss =
            OSSClient(
                parent.createService,
                endpoint,
                credentialProvider,
                ClientConfiguration.getDefaultConf()
            )
        val bucket = info.uploadToken!!.bucket
        val imageFile = File(info.filePath)
        // The remote key is the token's uploadPath followed directly by the bare file name, with
        // no separator added, so uploadPath must end as the caller wants.
        val imagePath = info.uploadToken!!.uploadPath + imageFile.name

        val request = PutObjectRequest(bucket, imagePath, imageFile.absolutePath)
        try {
            oss.putObject(request)
            parent.createService.log("upload image successful: ${imageFile.absolutePath}")
            observer.onNext(info)
            observer.onComplete()
        } catch (e: Exception) {
            parent.createService.log("upload image failed: ${imageFile.absolutePath}")
            observer.onError(e)
        }
    }
}
