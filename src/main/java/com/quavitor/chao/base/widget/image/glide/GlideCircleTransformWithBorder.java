/*
 * Glide bitmap transformation that builds a square ARGB bitmap from the source's shorter side. It
 * paints the centred image into a circle through a shader, then strokes an optional border.
 * equals, hashCode and updateDiskCacheKey all depend on the same two values, width and colour, so
 * Glide can tell cached results apart and reuse matching ones.
 */
package com.quavitor.chao.base.widget.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Cuts the picture to a centred circle and rings it with a border drawn inside the circle's
 * edge. The border width is in pixels.
 */
public class GlideCircleTransformWithBorder extends BitmapTransformation {

    private static final String ID = "com.quavitor.chao.base.widget.image.glide.GlideCircleTransformWithBorder";
    /**
     * These bytes go into the disk cache key so this transformation's results do not clash with
     * those of other transformations.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final float mBorderWidth;
    @ColorInt
    private final int mBorderColor;

    /**
     * context is not kept; it is taken for the callers' convenience.
     */
    public GlideCircleTransformWithBorder(Context context, float borderWidth, @ColorInt int borderColor) {
        // Negative widths become 0, which turns the border off in transform.
        mBorderWidth = Math.max(0f, borderWidth);
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 200x100 source gives size 100, so the result is 100x100.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Pixels outside the circle must stay transparent, so the result needs an alpha channel.
        result.setHasAlpha(true);

        // Centre-crop the source onto the square through the shader's matrix.
        Matrix matrix = new Matrix();
        // For a 200x100 source the shift is (-50, 0), so columns 50 to 149 fill the square.
        matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (mBorderWidth > 0) {
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(mBorderColor);
            borderPaint.setStrokeWidth(mBorderWidth);
            // The stroke is centred on its path, so a radius of r minus half the width keeps it
            // inside the circle: size 100 and width 4 draw a ring from radius 46 to 50.
            canvas.drawCircle(r, r, r - mBorderWidth / 2f, borderPaint);
        }
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideCircleTransformWithBorder)) {
            return false;
        }
        GlideCircleTransformWithBorder other = (GlideCircleTransformWithBorder) o;
        return other.mBorderWidth == mBorderWidth && other.mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 * 31 + Float.floatToIntBits(mBorderWidth) * 31 + mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Four bytes of width, then four of colour, matching the fields that equals compares.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(mBorderWidth).putInt(mBorderColor).array());
    }
}
