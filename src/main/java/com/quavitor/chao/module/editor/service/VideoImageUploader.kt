/*
 * Uploads the cover image at an ImageInfo's coverPath to object storage once subscribed, creating
 * a new OSS client from that info's upload token on every subscription. putObject blocks the
 * subscribing thread; success emits the same ImageInfo and completes, while any caught exception
 * goes to onError. The work is deferred until subscription, so the source suits flatMap.
 */
package com.quavitor.chao.module.editor.service

import android.content.Context

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest

import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Function

import java.io.File

class VideoImageUploader(private val createService: CreateService) :
    Function<ImageInfo, ObservableSource<ImageInfo>> {

    override fun apply(info: ImageInfo): ObservableSource<ImageInfo> {
        return object : ObservableSource<ImageInfo> {
            override fun subscribe(observer: Observer<in ImageInfo>) {
                // uploadToken must be set beforehand; these reads are outside the try, so a null
                // token throws here instead of reaching onError.
                val accessKeyId = info.uploadToken!!.token.accessKeyId
                val accessKeySecret = info.uploadToken!!.token.accessKeySecret
                val securityToken = info.uploadToken!!.token.secretToken
                val endpoint = info.uploadToken!!.endpoint
                val credentialProvider =
                    OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
                val clientConfiguration = ClientConfiguration.getDefaultConf()

                // createService must also be an Android Context, or the cast throws
                // ClassCastException.
                val ossClient = OSSClient(
                    createService as Context, endpoint,
                    credentialProvider, clientConfiguration
                )
                val bucket = info.uploadToken!!.bucket
                val file = File(info.coverPath)
                val filePath = file.absolutePath
                // The key is uploadPath plus the bare file name, e.g. "img/" and "/sdcard/c.jpg"
                // give "img/c.jpg", matching VideoCoverMediaMapper's key.
                val objKey = info.uploadToken!!.uploadPath + file.name
                val put = PutObjectRequest(bucket, objKey, filePath)

                try {
                    ossClient.putObject(put)
                    createService.log("upload image successful: $filePath")
                    // One item then completion, so each upload yields a single result downstream.
                    observer.onNext(info)
                    observer.onComplete()
                } catch (e: Exception) {
                    createService.log("upload image failed: $filePath")
                    observer.onError(e)
                }
            }
        }
    }
}
