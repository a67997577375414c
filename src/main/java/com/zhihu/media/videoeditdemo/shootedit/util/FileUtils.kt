/*
 * Runs blocking file work on the IO dispatcher for coroutine callers, either forwarding a file to
 * FileUtils.transferToOutput or reading an image from a Uri and saving it to a cache file as an
 * 80-quality JPEG.
 */
package com.zhihu.media.videoeditdemo.shootedit.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

object FileUtilsKt {

    private const val RESIZE_MAX_SIDE = 2000

    suspend fun transferToOutputAsync(src: File) = withContext(Dispatchers.IO) {
        FileUtils.transferToOutput(src)
    }

    suspend fun resizeAndSave(context: Context, uri: Uri): String? = withContext(Dispatchers.IO) {
        Log.i("FileUtilsKt", "resizing: " + Thread.currentThread())
        // A failed read returns null before any cache file is created.
        val bitmap = BitmapUtils.readBitmap(context, uri, RESIZE_MAX_SIDE, 0, false) ?: return@withContext null
        val file = FileUtils.createCacheImageFile()
        FileOutputStream(file).use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
        }
        return@withContext file.path
    }
}
