/*
 * Builds a view intent for a media file, picking an image or video MIME type from its name and a
 * content or file Uri by platform version.
 */
package com.zhihu.media.videoeditdemo.shootedit.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

object IntentUtils {

    @JvmStatic
    fun createIntentForSharing(context: Context, file: File): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        val type = file.name.let {
            when {
                it.endsWith("jpg") || it.endsWith("png") || it.endsWith("webp") -> "image/*"
                else -> "video/*"
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, a FileProvider content Uri replaces the raw file Uri.
            val uri = FileProvider.getUriForFile(context, "com.zhihu.media.videoeditdemo.fileprovider", file)
            intent.setDataAndType(uri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
        // Lets the receiving app read the provider Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

}
