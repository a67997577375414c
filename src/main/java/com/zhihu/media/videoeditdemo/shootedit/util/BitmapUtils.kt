/*
 * Image helpers built on Android's Bitmap APIs: drawing one line of white text into a new bitmap,
 * guessing an image format from a stream's first bytes, reading the EXIF rotation, and decoding a
 * content uri to a bounded size. A bounded read runs in three steps. readBitmapDimension decodes
 * only the bounds to pick a sample size. The private readBitmap then decodes and rotates by the
 * caller's angle plus the EXIF angle. Finally scaleToNeededSize shrinks the result so that no side
 * exceeds the limit.
 */
package com.zhihu.media.videoeditdemo.shootedit.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.support.media.ExifInterface
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.JvmStatic

@NBSInstrumented
object BitmapUtils {

    @JvmStatic
    fun createTextBitmap(msg: String, frontSize: Int): Bitmap {
        // 抗锯齿
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // 设置字体大小
        textPaint.textSize = frontSize.toFloat()
        textPaint.color = Color.WHITE
        // 在左边
        textPaint.textAlign = Paint.Align.LEFT

        // ascent() is negative, so this is the distance from the top to the baseline. It serves as
        // the baseline y in drawText, so glyphs start at the top edge, and adding descent() gives
        // the height.
        val text = -textPaint.ascent() // text height
        val width = (textPaint.measureText(msg) + 0.5f).toInt() // round
        val height = (text + textPaint.descent() + 0.5f).toInt() // round

        // 给定宽高创建图片
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        // 给 bitmap 创建 Canvas 对象
        val canvas = Canvas(bitmap)

        // 用 textPaint 将 text 画在画布(bitmap)上
        canvas.drawText(msg, 0f, text, textPaint)

        return bitmap
    }

    /**
     * 读取文件的图片格式后缀
     *
     * @param stream 文件流
     *
     * @return 文件后缀
     */
    @JvmStatic
    fun readImageExtensionFromFile(stream: FileInputStream): String? {
        // Reads up to 12 bytes and advances the caller's stream without resetting or closing it.
        // An IOException is printed and gives null.
        val b = ByteArray(12)
        try {
            stream.read(b, 0, b.size)
            val b0 = (b[0].toInt() and 0xFF)
            val b1 = (b[1].toInt() and 0xFF)
            val b2 = (b[2].toInt() and 0xFF)
            val b3 = (b[3].toInt() and 0xFF)
            val b4 = (b[4].toInt() and 0xFF)
            val b5 = (b[5].toInt() and 0xFF)
            val b6 = (b[6].toInt() and 0xFF)
            val b7 = (b[7].toInt() and 0xFF)
            val b8 = (b[8].toInt() and 0xFF)
            val b9 = (b[9].toInt() and 0xFF)
            val b10 = (b[10].toInt() and 0xFF)
            val b11 = (b[11].toInt() and 0xFF)

            // Tests run from top to bottom and the first match wins. The 0xFF masks above allow
            // comparison with values over 127. For webp, offsets 0-3 and 8-11 are checked and
            // offsets 4-7 are ignored.
            return when {
                b0 == 'B'.toInt() && b1 == 'M'.toInt() -> "bmp"
                b0 == 'G'.toInt() && b1 == 'I'.toInt() && b2 == 'F'.toInt() && b3 == '8'.toInt() -> "gif"
                b1 == 'P'.toInt() && b2 == 'N'.toInt() && b3 == 'G'.toInt() && b0 == 137 && b4 == 13 && b5 == 10 && b6 == 26 && b7 == 10 -> ""
                // Once the first three bytes match, the fourth byte alone decides the result. An
                // unlisted fourth byte returns null without trying the later cases, and 225 also
                // needs 'Exif' followed by a zero at offsets 6-10.
                b0 == 255 && b1 == 216 && b2 == 255 -> when {
                    b3 == 224 -> "jpeg"
                    b3 == 225 && b6 == 'E'.toInt() && b7 == 'x'.toInt() && b8 == 'i'.toInt() && b9 == 'f'.toInt() && b10 == 0 -> "jpeg"
                    b3 == 238 -> "jpg"
                    else -> null
                }
                b0 == 'I'.toInt() && b1 == 'I'.toInt() && b2 == 42 && b3 == 0 -> "tiff"
                b0 == 'M'.toInt() && b1 == 'M'.toInt() && b2 == 0 && b3 == 42 -> "tiff"
                b0 == 'R'.toInt() && b1 == 'I'.toInt() && b2 == 'F'.toInt() && b3 == 'F'.toInt() && b8 == 'W'.toInt() && b9 == 'E'.toInt() && b10 == 'B'.toInt() && b11 == 'P'.toInt() -> "webp"
                else -> null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 旋转获取的图片
     *
     * @param angle  旋转角度
     * @param bitmap 待旋转的图片
     *
     * @return 旋转后的图片
     */
    @JvmStatic
    fun rotateBitmap(angle: Int, bitmap: Bitmap): Bitmap {
        //旋转图片 动作
        val matrix = Matrix()
        // Returns a new bitmap and leaves the input untouched, so the caller still owns the input.
        // For 90 or 270 degrees the output width and height are swapped.
        matrix.postRotate(angle.toFloat())

        // 创建新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width,
                bitmap.height, matrix, true)
    }

    /**
     * 文件旋转角读取
     *
     * @param path 文件路径
     *
     * @return 旋转角
     */
    @JvmStatic
    fun readPictureDegree(path: String): Int {
        // Only the three rotation orientations give a non-zero angle. Normal, missing, flipped or
        // transposed values, and an unreadable file, all give 0.
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return degree
    }

    /**
     * 对原始图片进行按指定尺寸裁剪
     * 1. 文件读取
     * 2. 根据 exif 数据进行图片旋转角矫正
     * 3. 按指定尺寸进行缩放裁剪
     *
     * @param context      上下文
     * @param uri          文件路径
     * @param maxDimension 最大尺寸
     * @param rotation     旋转角
     *
     * @return 处理好的图片
     */
    @JvmStatic
    fun readBitmap(context: Context, uri: Uri, maxDimension: Int, rotation: Int, mutable: Boolean): Bitmap? {
        var options: BitmapFactory.Options? = null
        // Integer.MAX_VALUE means no limit. options stays null, so the image decodes at full size,
        // mutable is ignored, and scaleToNeededSize never shrinks it.
        if (maxDimension < Integer.MAX_VALUE) {
            val dimension = readBitmapDimension(context, rotation, uri)
            var scale = 1
            if (maxDimension < dimension[0] || maxDimension < dimension[1]) {
                // Takes the smaller of the two rounded ratios and leaves the exact fit to
                // scaleToNeededSize. For example, 4000x3000 with limit 1000 gives min(4, 3) = 3.
                scale = Math.min(Math.round(dimension[0] * 1.0f / maxDimension.toFloat()), Math.round(dimension[1] * 1.0f / maxDimension.toFloat()))
            }
            options = BitmapFactory.Options()
            options.inSampleSize = scale
            options.inMutable = mutable
        }
        val source = readBitmap(context, uri, rotation, options)
        return scaleToNeededSize(source, maxDimension)
    }

    /**
     * 读取图片长宽
     *
     * @param context  上下文
     * @param rotation 旋转角
     * @param uri      文件路径
     *
     * @return 图片长宽 [宽,高]
     */
    @JvmStatic
    fun readBitmapDimension(context: Context, rotation: Int, uri: Uri): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds the decode returns null, so adjustRotation does nothing and only
        // outWidth and outHeight are filled. The rotation argument therefore never changes the
        // returned size.
        readBitmap(context, uri, rotation, options)
        var dimension = intArrayOf(options.outWidth, options.outHeight)
        val path = FileUtils.getPath(context, uri)
        // The EXIF angle is read again from the path resolved for the uri, and any non-zero angle
        // swaps the stored width and height.
        val degree = readPictureDegree(path)
        if (degree != 0 && degree % 90 == 0) {
            val temp = dimension[0]
            dimension[0] = dimension[1]
            dimension[1] = temp
        }
        return dimension
    }

    /**
     * Any exception, including a failed open or decode, is printed and turns into null. The stream
     * is closed in finally either way.
     */
    private fun readBitmap(context: Context, uri: Uri, rotation: Int, options: BitmapFactory.Options?): Bitmap? {
        var bit: Bitmap? = null
        var inputStream: InputStream? = null
        try {
            val cr = context.contentResolver
            inputStream = cr.openInputStream(uri)
            bit = NBSBitmapFactoryInstrumentation.decodeStream(inputStream, null, options)
            val path = FileUtils.getPath(context, uri)
            bit = adjustRotation(bit, path, rotation)
        } catch (e: Exception) {
            e.printStackTrace()
            bit = null
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return bit
    }

    //矫正旋转角
    private fun adjustRotation(bm: Bitmap?, path: String, rotation: Int): Bitmap? {
        var bitmap = bm
        var orientationDegree = rotation
        val degree = readPictureDegree(path)
        // The two angles add up, so 90 + 270 gives 360, which is still non-zero and goes through
        // rotateBitmap. A null bitmap passes through unchanged.
        orientationDegree += degree
        if (orientationDegree != 0 && bitmap != null) {
            bitmap = rotateBitmap(orientationDegree, bitmap)
        }
        return bitmap
    }

    /*
     * 按照规定的尺寸来缩放图片
     */
    private fun scaleToNeededSize(source: Bitmap?, maxDimension: Int): Bitmap? {
        var scaledBitmap = source
        if (scaledBitmap != null) {
            val width = scaledBitmap.width
            val height = scaledBitmap.height
            // Runs only when a side exceeds maxDimension. A too-wide image first becomes
            // maxDimension wide, or one less when that is odd, and its height is scaled by the
            // same ratio. For example, 3000x2000 with limit 1001 becomes 1000 x 666.67, which
            // toInt later cuts to 666.
            if (width > maxDimension || height > maxDimension) {
                var newWidth = width.toFloat()
                var newHeight = height.toFloat()
                if (newWidth > maxDimension) {
                    if (maxDimension % 2 == 1) {
                        newWidth = maxDimension.toFloat() + -1f
                    } else {
                        newWidth = maxDimension.toFloat()
                    }
                    newHeight = height / (width / newWidth)
                }
                // If the height is still too big, both sides are divided by newHeight/maxDimension
                // and floored. An odd width then loses 1 and the height shrinks to match. For
                // example, 843x3000 with limit 1000 gives 281x1000, then 280x996.
                if (newHeight > maxDimension) {
                    newWidth = Math.floor((newWidth / (newHeight / maxDimension)).toDouble()).toFloat()
                    newHeight = Math.floor((newHeight / (newHeight / maxDimension)).toDouble()).toFloat()

                    if (newWidth.toInt() % 2 == 1) {
                        newHeight = newHeight / (newWidth / (newWidth - 1))
                        newWidth += -1f
                    }
                }
                scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, newWidth.toInt(), newHeight.toInt(), true)
            }
        }
        return scaledBitmap
    }
}
