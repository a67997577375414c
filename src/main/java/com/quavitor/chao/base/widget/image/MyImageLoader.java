/*
 * Loads remote images into ImageViews through the app's generated Glide entry point, always with a
 * cross-fade, optionally with circle, bordered-circle or rounded-corner transforms. Each sized
 * loader first passes the URL through dealUrl, which appends an image-processing query asking the
 * server for a sharpened image cropped to the requested size, scaled down to fit the screen width.
 * The thumbnail and large loaders instead swap the file extension for a size suffix and go through
 * the plain load path. All methods are static, and no state is shared between calls.
 */
package com.quavitor.chao.base.widget.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quavitor.chao.base.widget.image.glide.GlideApp;
import com.quavitor.chao.base.widget.image.glide.GlideCircleTransformWithBorder;

public class MyImageLoader {

    public static void init(Context context) {
    }

    public static void load(String url, ImageView imageView) {
        if (imageView instanceof MyImageView) {
            GlideApp.with(imageView.getContext()).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            GlideApp.with(imageView.getContext()).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * The URL is rewritten for the given pixel size before loading, so a server that honours the
     * query returns an image already close to the view's size.
     */
    public static void load(String url, ImageView imageView, int width, int height) {
        String realUrl = dealUrl(url, imageView, width, height);

        if (imageView instanceof MyImageView) {
            GlideApp.with(imageView.getContext())
                    .load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        } else {
            GlideApp.with(imageView.getContext())
                    .load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
        }
    }

    /**
     * progressView may be null. If present, it is shown before the request starts and hidden by
     * the listener on success or on failure.
     */
    public static void load(String url, ImageView imageView, int width, int height, View progressView) {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                // Returning false tells Glide the event is not consumed, so it still runs its
                // normal failure handling on the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
                // Returning false lets Glide place the drawable into the ImageView with the
                // cross-fade; returning true would leave setting it to this listener.
                return false;
            }
        };
        String realUrl = dealUrl(url, imageView, width, height);
        if (imageView instanceof MyImageView) {
            GlideApp.with(imageView.getContext())
                    .load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(listener)
                    .into(imageView);
        } else {
            GlideApp.with(imageView.getContext())
                    .load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(listener)
                    .into(imageView);
        }
    }

    /**
     * Uses the same size-based URL rewrite as load, then crops the decoded bitmap to a circle on
     * the client.
     */
    public static void loadCircle(String url, ImageView imageView, int width, int height) {
        String realUrl = dealUrl(url, imageView, width, height);
        if (imageView instanceof MyImageView) {
            GlideApp.with(imageView.getContext()).load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        } else {
            GlideApp.with(imageView.getContext()).load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        }
    }

    /**
     * borderWidthPx is in pixels and color is a packed ARGB int; both go to the border transform
     * along with the view's context.
     */
    public static void loadCircleBorder(String url, ImageView imageView, int width, int height, float borderWidthPx, @ColorInt int color) {
        String realUrl = dealUrl(url, imageView, width, height);
        if (imageView instanceof MyImageView) {
            GlideApp.with(imageView.getContext()).load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransformWithBorder(imageView.getContext(), borderWidthPx, color)))
                    .into(imageView);
        } else {
            GlideApp.with(imageView.getContext()).load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(RequestOptions.bitmapTransform(new GlideCircleTransformWithBorder(imageView.getContext(), borderWidthPx, color)))
                    .into(imageView);
        }
    }

    /**
     * CenterCrop runs before RoundedCorners, so the corners are cut from the bitmap already
     * cropped to fill the view, and radius is in pixels.
     */
    public static void loadRound(String url, ImageView imageView, int radius, int width, int height) {
        String realUrl = dealUrl(url, imageView, width, height);
        if (imageView instanceof MyImageView) {
            GlideApp.with(imageView.getContext()).load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                    .into(imageView);
        } else {
            GlideApp.with(imageView.getContext()).load(realUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)))
                    .into(imageView);
        }
    }

    /**
     * Null or empty URLs, and URLs that already carry either process marker, are returned
     * unchanged so a query is never appended twice. Otherwise a sharpen-and-fill query is
     * appended, with the requested size scaled down proportionally when it is wider than the
     * screen.
     */
    public static String dealUrl(String url, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("x-oss-process")) {
            // 已经处理过
            return url;
        }
        if (url.contains("x-chao-process")) {
            // 已经处理过
            return url;
        }
        // For example, with a screen 1080 wide and a request of 2160x1000, ratio is 2.0 and the
        // size becomes 1080x500. A width of 1080 or less keeps ratio at 1.0 and the size
        // unchanged.
        int screenWidth = ScreenUtils.getScreenWidth();
        float ratio = 1.0f;
        if (width > screenWidth) {
            ratio = width * 1.0f / screenWidth;
        }
        // 压缩宽高
        width = (int) (width / ratio * 1.0f);
        height = (int) (height / ratio * 1.0f);
        // The query always starts with "?". For 1080x500 the appended text is
        // "?x-oss-process=image/sharpen,100/resize,m_fill,w_1080,h_500,limit_0".
        return new StringBuilder(url).append("?x-oss-process=")
                // 锐化(100), 按宽高填充裁剪
                .append(String.format("image/sharpen,100/resize,m_fill,w_%1s,h_%2s,limit_0",
                        width, height))
                .toString();
    }

    /**
     * 处理原始尺寸图片,只做锐化
     */
    public static String dealOriginUrl(String url) {
        // Same skip rules as dealUrl, but no resize step is appended, so the server keeps the
        // image's own dimensions.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains("x-oss-process")) {
            // 已经处理过
            return url;
        }
        if (url.contains("x-chao-process")) {
            // 已经处理过
            return url;
        }
        return new StringBuilder(url).append("?x-oss-process=")
                // 锐化
                .append("image/sharpen,100")
                .toString();
    }

    /**
     * 显示缩略图
     */
    public static void loadThumb(String url, ImageView imageView) {
        // For "a/b.jpg" the loaded URL is "a/b_m.png". It goes through the unsized load, so no
        // process query is added.
        load(getFileNameNoEx(url) + "_m.png", imageView);
    }

    /**
     * 显示大图
     */
    public static void loadLarge(String url, ImageView imageView) {
        // For "a/b.jpg" the loaded URL is "a/b_xl.png".
        load(getFileNameNoEx(url) + "_xl.png", imageView);
    }

    /**
     * 从路径或url中截取文件名,不带后缀名
     *
     * @return 文件名
     */
    private static String getFileNameNoEx(String filePath) {
        // Null or empty input is returned as is. Otherwise everything before the last '.' is kept,
        // and a path without any '.' is returned whole.
        if ((filePath != null) && (filePath.length() > 0)) {
            int dot = filePath.lastIndexOf('.');
            if ((dot > -1) && (dot < (filePath.length()))) {
                return filePath.substring(0, dot);
            }
        }
        return filePath;
    }

}
