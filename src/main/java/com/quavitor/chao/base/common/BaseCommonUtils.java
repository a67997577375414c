/*
 * Static helpers for showing posts. They map tag types to icons, size image views from media
 * dimensions and screen width, and turn marked tag runs in post text into styled, clickable spans.
 * They also hit-test touches against fractional regions of a view and start Lottie animations.
 * buildDescStr finds each marked run and replaces it with the span that convertSpan builds.
 */
package com.quavitor.chao.base.common;

import android.graphics.Color;
import android.graphics.RectF;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.base.R;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.TagStringBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseCommonUtils {

  /**
   * Aspect ratios within 0.005 of 1 are treated as square by setImageViewHeight.
   */
  private static final double EPS = 0.005;
  public static final String COLOR_TEXT_HIGHLIGHT = "#007AFF";
  /**
   * Matches a '#', a zero-width space, the shortest run of characters and a closing zero-width
   * space; buildDescStr replaces each such run.
   */
  public static final String REGEX = "#\\u200B.*?\\u200B";
  public static final String SPLIT = "\\|";

  public static final int TYPE_TAG_MEMBER = 1;       // 人物标签 类型
  public static final int TYPE_TAG_FILE = 2;         // 影片标签 类型
  public static final int TYPE_TAG_LOCATION = 3;     // 地址 类型
  public static final int TYPE_TAG_TOPIC = 4;        // 内容话题 类型


  /**
   * Returns -1 for any type outside the four tag constants, which is not a valid drawable id.
   */
  @DrawableRes
  public static int getDrawableByType(int type) {
    int i;
    switch (type) {
      case TYPE_TAG_TOPIC:
        i = R.drawable.ic_topic_tag;
        break;
      case TYPE_TAG_MEMBER:
        i = R.drawable.ic_user_tag;
        break;
      case TYPE_TAG_FILE:
        i = R.drawable.ic_film_tag;
        break;
      case TYPE_TAG_LOCATION:
        i = R.drawable.ic_location_tag;
        break;
      default:
        i = -1;
    }
    return i;
  }

  /**
   * Sets the view's height to the screen width scaled by the media's aspect ratio and returns it;
   * for example, 1080x1350 media on a 1080-pixel-wide screen gives ratio 0.8 and height 1350.
   */
  public static int setImageViewHeight(@NonNull MediaBean mediaBean, @NonNull View imageView) {
    float ratio = mediaBean.getWidth() * 1.0f / mediaBean.getHeight();
    int maxHeight = ScreenUtils.getScreenWidth();
    int tempHeight = maxHeight;
    if (Math.abs(ratio - 1f) <= EPS) {
      tempHeight = maxHeight;
    } else if (ratio < 1f) {
      tempHeight = (int) (1 / ratio * maxHeight);
    } else if (ratio > 1f) {
      tempHeight = (int) (1 / ratio * maxHeight);
    } else {
      // ratio is NaN (zero width and height)
      tempHeight = 0;
    }
    ViewUtil.setViewHeight(imageView, tempHeight);
    return tempHeight;
  }

  public static int setImageViewSquare(@NonNull View imageView) {
    int maxHeight = ScreenUtils.getScreenWidth();
    ViewUtil.setViewHeight(imageView, maxHeight);
    return maxHeight;
  }

  public static int setImageViewRatio(@NonNull View imageView, float ratio) {
    int maxHeight = (int) (ScreenUtils.getScreenWidth() / ratio);
    ViewUtil.setViewHeight(imageView, maxHeight);
    return maxHeight;
  }

  /**
   * Caps the width at 720 and scales the height by the same factor; for example, 1440x960 becomes
   * 720x480, while widths up to 720 are returned unchanged.
   */
  public static int[] getEditVideoRatio(int width, int height) {
    ScreenUtils.getScreenWidth();
    int w = width;
    int h = height;

    if (width > 720) {
      w = 720;
      float ratio = width * 1.0f / w;
      h = (int) (height * 1.0f / ratio);
    }
    return new int[]{w, h};
  }

  /**
   * Returns an empty builder for null input; for a type outside 0 to 4 the builder also stays
   * empty and the bean's symbol is left unchanged.
   */
  public static Spannable convertSpan(TagStringBean tagStringBean) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    if (tagStringBean == null) {
      return builder;
    }
    String sym = tagStringBean.getSymbol();
    String e = tagStringBean.getText();
    switch (tagStringBean.getType()) {
      case 0:
      case 2:
      case 4:
        // Types 0, 2 and 4 only get the '#' prefix; type 1 alone is tinted with the highlight
        // color.
        sym = "#";
        e = sym + e;
        builder.append(e);
        break;
      case 1:
        sym = "@";
        e = sym + e;
        builder.append(e).setSpan(new ForegroundColorSpan(Color.parseColor(COLOR_TEXT_HIGHLIGHT)), 0, e.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        break;
      case 3:
        sym = "[]";
        e = sym + e;
        builder.append(e);
        break;
      default:
    }
    // The chosen prefix is written back into the bean, so this method changes its argument.
    tagStringBean.setSymbol(sym);
    // Only types 1 and 3 become clickable over the whole text. The listener is read from the bean
    // at click time, so a listener changed later still takes effect.
    if (tagStringBean.getType() == 1 || tagStringBean.getType() == 3) {
      builder.setSpan(new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
          NBSActionInstrumentation.onClickEventEnter(widget, this);
          if (tagStringBean.getClickListener() != null) {
            tagStringBean.getClickListener().onClick(widget);
          }
          NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }
      }, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return builder;
  }

  public static CharSequence buildDescStr(PostBean post) {
    Map<Object, TagsBean> tagMap = new HashMap<>();
    if (post != null && post.getTags() != null) {
      for (TagsBean tag : post.getTags()) {
        tagMap.put(tag.getId(), tag);
      }
    }
    if (post != null && post.getText() != null) {
      final String text = post.getText();
      SpannableStringBuilder temp = new SpannableStringBuilder(text);
      try {
        Pattern patternOutside = Pattern.compile(REGEX);
        Matcher matcherOutside = patternOutside.matcher(text);
        // The outer matcher only counts runs in the original text. Each pass rescans temp from its
        // start, because earlier replacements change its length and shift later offsets.
        while (matcherOutside.find()) {
          String s = matcherOutside.group();
          Pattern pattern = Pattern.compile(REGEX);
          Matcher matcher = pattern.matcher(temp);
          if (matcher.find()) {
            TagStringBean ts = new TagStringBean(s, matcher.start(), matcher.end());
            ts.setSpan(convertSpan(ts));
            TagsBean t = tagMap.get(ts.getId());
            // A known tag copies its object id and clears the click listener, so that span's click
            // does nothing.
            if (t != null) {
              ts.setObject_id(t.getObject_id());
              ts.setClickListener(null);
            }
            temp.replace(ts.getStart(), ts.getEnd(), ts.getSpan());
          }
        }
      } catch (Exception ignored) {
      }
      return temp;
    } else {
      return "";
    }
  }

  /**
   * Offsets and sizes are fractions of the view's size in view-local coordinates; for example, a
   * 200x100 view with 0.1, 0.2, 0.5, 0.5 yields the rect (20, 20, 120, 70). RectF.contains
   * includes the left and top edges but not the right and bottom.
   */
  public static boolean isInRect(@NonNull View view, float left1, float top1, float dw, float dh, float x, float y) {
    int left = view.getWidth();
    int top = view.getHeight();

    float left100 = left * left1;
    float top100 = top * top1;

    float right100 = left100 + left * dw;
    float bottom100 = top100 + top * dh;

    RectF rectF = new RectF();
    rectF.set(left100, top100, right100, bottom100);
    return rectF.contains(x, y);
  }

  /**
   * Same region test in screen coordinates: the view's on-screen origin is added and the event's
   * raw position is compared, with all four edges inclusive. Returns false when the view is not
   * shown.
   */
  public static boolean isInRect(@NonNull View view, float left1, float top1, float dw, float dh, MotionEvent event) {
    int[] location = new int[2];
    if (view != null && view.isShown()) {
      view.getLocationOnScreen(location);
      int statusBarHeight1 = location[0];
      int statusBarHeight2 = location[1];

      int left = view.getWidth();
      int top = view.getHeight();
      float left100 = statusBarHeight1 + left * left1;
      float top100 = statusBarHeight2 + top * top1;

      float right100 = left100 + left * dw;
      float bottom100 = top100 + top * dh;

      if (event.getRawX() < left100) {
        return false;
      }
      if (event.getRawX() > right100) {
        return false;
      }
      if (event.getRawY() < top100) {
        return false;
      }
      if (event.getRawY() > bottom100) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * Starts playback only if it is not already running, so repeated calls do not restart the
   * animation.
   */
  public static void playAnimOnce(LottieAnimationView imageView) {
    if (imageView == null) {
      return;
    }
    imageView.setVisibility(View.VISIBLE);
    if (!imageView.isAnimating()) {
      imageView.playAnimation();
    }
  }
}
