package com.quavitor.chao.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import cn.bingoogolapple.badgeview.BGABadgeViewHelper;
import cn.bingoogolapple.badgeview.BGABadgeable;

/**
 * Small marks in the bottom-right corner of avatars: verified members, hashtags/topics, locations,
 * or a picture from the server. Each call with show false removes the mark, so recycled rows do
 * not keep an old one. Badge views (BGABadgeMyImageView) draw it themselves; on other image views
 * it is drawn in the view's overlay.
 */
public class BadgeManager {

    private static final int TYPE_VERIFIED = 1;
    private static final int TYPE_SHARP = 2;
    private static final int TYPE_LOC = 3;

    /**
     * The app's highlight blue (BaseCommonUtils.COLOR_TEXT_HIGHLIGHT).
     */
    private static final int COLOR_VERIFIED = Color.parseColor("#007AFF");
    private static final int COLOR_SHARP = Color.parseColor("#FF333333");
    private static final int COLOR_LOC = Color.parseColor("#FFFF5A5F");

    /**
     * Drawn marks by type and pixel size, shared by all views.
     */
    private static final Map<String, Bitmap> sBitmapCache = new HashMap<>();
    /**
     * The overlay mark of each plain image view.
     */
    private static final Map<View, OverlayBadge> sOverlays = new WeakHashMap<>();

    /**
     * The verified mark on a member's avatar in lists, comments and the post header.
     */
    public static void showAvatarBadge(ImageView view, boolean isVerified) {
        show(view, isVerified, TYPE_VERIFIED, 16);
    }

    /**
     * The verified mark on the small avatar of a waterfall card.
     */
    public static void showWaterfallAvatarBadge(ImageView view, boolean isVerified) {
        show(view, isVerified, TYPE_VERIFIED, 10);
    }

    /**
     * The '#' mark on a topic's cover where a feed row shows a topic instead of a member.
     */
    public static void showFeedSharpBadge(ImageView view, boolean show) {
        show(view, show, TYPE_SHARP, 16);
    }

    /**
     * The '#' mark on a hashtag or topic in search results.
     */
    public static void showSharpBadge(ImageView view, boolean show) {
        show(view, show, TYPE_SHARP, 18);
    }

    /**
     * The pin mark on a location in search results.
     */
    public static void showLocBadge(ImageView view, boolean show) {
        show(view, show, TYPE_LOC, 18);
    }

    /**
     * A given icon as the mark; show false or a null icon removes it.
     */
    public static void showIconBadge(ImageView view, boolean show, @Nullable Bitmap icon) {
        apply(view, show && icon != null ? scale(icon, dp(view, 18)) : null);
    }

    /**
     * A picture loaded from the server (e.g. a nav item's badge_url) as the mark.
     */
    public static void showUrlBadge(ImageView view, boolean show, @Nullable Bitmap bitmap) {
        showIconBadge(view, show, bitmap);
    }

    private static void show(ImageView view, boolean show, int type, int sizeDp) {
        if (view == null) {
            return;
        }
        apply(view, show ? getBitmap(type, dp(view, sizeDp)) : null);
    }

    /**
     * A null badge hides the mark.
     */
    private static void apply(ImageView view, @Nullable Bitmap badge) {
        if (view == null) {
            return;
        }
        if (view instanceof BGABadgeable) {
            BGABadgeable badgeable = (BGABadgeable) view;
            if (badge == null) {
                badgeable.hiddenBadge();
            } else {
                BGABadgeViewHelper helper = badgeable.getBadgeViewHelper();
                helper.setBadgeGravity(BGABadgeViewHelper.BadgeGravity.RightBottom);
                helper.setBadgeHorizontalMarginDp(0);
                helper.setBadgeVerticalMarginDp(0);
                badgeable.showDrawableBadge(badge);
            }
            return;
        }
        OverlayBadge overlay = sOverlays.get(view);
        if (badge == null) {
            if (overlay != null) {
                overlay.setBitmap(null);
            }
            return;
        }
        if (overlay == null) {
            overlay = new OverlayBadge();
            sOverlays.put(view, overlay);
            overlay.attach(view);
        }
        overlay.setBitmap(badge);
    }

    private static int dp(View view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    private static Bitmap scale(Bitmap icon, int size) {
        if (icon.getWidth() == size && icon.getHeight() == size) {
            return icon;
        }
        return Bitmap.createScaledBitmap(icon, size, size, true);
    }

    private static synchronized Bitmap getBitmap(int type, int size) {
        String key = type + "_" + size;
        Bitmap bitmap = sBitmapCache.get(key);
        if (bitmap == null) {
            bitmap = draw(type, size);
            sBitmapCache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * A coloured disc with a white ring and a white sign: a tick for verified, '#' for tags and a
     * pin for locations.
     */
    private static Bitmap draw(int type, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float r = size / 2f;
        float ring = Math.max(1f, size / 12f);

        paint.setColor(Color.WHITE);
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(type == TYPE_VERIFIED ? COLOR_VERIFIED : type == TYPE_SHARP ? COLOR_SHARP : COLOR_LOC);
        canvas.drawCircle(r, r, r - ring, paint);

        paint.setColor(Color.WHITE);
        if (type == TYPE_VERIFIED) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(1f, size / 9f));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            Path tick = new Path();
            tick.moveTo(size * 0.30f, size * 0.52f);
            tick.lineTo(size * 0.44f, size * 0.66f);
            tick.lineTo(size * 0.71f, size * 0.38f);
            canvas.drawPath(tick, paint);
        } else if (type == TYPE_SHARP) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(size * 0.62f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText("#", r, r - (fm.ascent + fm.descent) / 2, paint);
        } else {
            float headR = size * 0.17f;
            float cy = size * 0.42f;
            Path pin = new Path();
            pin.addCircle(r, cy, headR, Path.Direction.CW);
            pin.moveTo(r - headR * 0.85f, cy + headR * 0.5f);
            pin.lineTo(r, size * 0.76f);
            pin.lineTo(r + headR * 0.85f, cy + headR * 0.5f);
            pin.close();
            canvas.drawPath(pin, paint);
            paint.setColor(COLOR_LOC);
            canvas.drawCircle(r, cy, headR * 0.4f, paint);
        }
        return bitmap;
    }

    /**
     * Covers the whole view in its overlay and draws the mark in the bottom-right corner; it
     * follows the view's size through a layout listener.
     */
    private static class OverlayBadge extends Drawable implements View.OnLayoutChangeListener {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final RectF mDst = new RectF();
        private Bitmap mBitmap;

        void attach(View view) {
            setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(this);
            view.addOnLayoutChangeListener(this);
        }

        void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            invalidateSelf();
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            setBounds(0, 0, right - left, bottom - top);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (mBitmap == null) {
                return;
            }
            Rect b = getBounds();
            mDst.set(b.right - mBitmap.getWidth(), b.bottom - mBitmap.getHeight(), b.right, b.bottom);
            canvas.drawBitmap(mBitmap, null, mDst, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
