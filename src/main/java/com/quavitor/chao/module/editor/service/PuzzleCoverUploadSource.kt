/*
 * Uploads the cover file with a blocking OSS putObject when subscribed, using the STS credentials,
 * endpoint and bucket in the info's upload token, and keys the object as uploadPath plus file
 * name. The outcome is logged, then either the unchanged info plus completion or the exception
 * goes to the observer.
 */
package com.quavitor.chao.module.editor.service

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

import java.io.File

/** Uploads the cover image to OSS using the STS token attached to the image info. */
class PuzzleCoverUploadSource(
    private val uploader: CoverUploadFunction,
    private val info: ImageInfo
) : ObservableSource<ImageInfo> {

    override fun subscribe(observer: Observer<in ImageInfo>) {
        // An empty disposable is handed to the observer first, so that a downstream dispose during
        // the upload can be checked once putObject returns.
        val disposable = Disposables.empty()
        observer.onSubscribe(disposable)
        val token = info.uploadToken!!.token
        val endpoint = info.uploadToken!!.endpoint
        val credentialProvider =
            OSSStsTokenCredentialProvider(
                token.accessKeyId,
                token.accessKeySecret,
                token.secretToken
            )
        val oSS =
            OSSClient(uploader.service, endpoint, credentialProvider, ClientConfiguration.getDefaultConf())
        val bucket = info.uploadToken!!.bucket
        val file = File(info.filePath)
        val put = PutObjectRequest(bucket, info.uploadToken!!.uploadPath + file.name, file.absolutePath)
        try {
            oSS.putObject(put)
            uploader.service.log("upload image successful: ${file.absolutePath}")
            // If disposed while putObject blocked, nothing is delivered; the upload has already
            // finished and is not undone.
            if (disposable.isDisposed) return
            observer.onNext(info)
            observer.onComplete()
        } catch (e: Exception) {
            uploader.service.log("upload image failed: ${file.absolutePath}")
            if (disposable.isDisposed) return
            observer.onError(e)
        }
    }
}
