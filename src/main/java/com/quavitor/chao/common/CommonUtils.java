package com.quavitor.chao.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.TagStringBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.common.BaseCommonUtils;
import com.quavitor.chao.base.util.ViewUtil;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.video.MyVideoWrapper;

/**
 * The app-side helpers on top of BaseCommonUtils: tag icons and clicks, media view heights, the
 * follow button and the replies shown after a like.
 */
public class CommonUtils {

    /**
     * One is picked at random and shown as a toast after the user likes a post.
     */
    public static final String[] LIKE_RESPONSE = {
            "眼光真好！",
            "赞！品味不错哦～",
            "你的喜欢已送达 ❤",
            "好看的人才能发现好看的东西",
            "收到！作者会开心一整天",
            "喜欢就是最好的鼓励",
            "英雄所见略同！"
    };

    /**
     * Relation codes sent by the server for members.
     */
    public static final int RELATION_NONE = 0;
    public static final int RELATION_FOLLOWING = 1;
    public static final int RELATION_MUTUAL = 2;
    public static final int RELATION_FOLLOWER = 3;
    public static final int RELATION_BLOCKED = 5;

    /**
     * The tag's '#', '@' or '[]' text; see BaseCommonUtils.convertSpan.
     */
    public static Spannable convertSpan(TagStringBean tagStringBean) {
        return BaseCommonUtils.convertSpan(tagStringBean);
    }

    /**
     * The icon of a tag type (member, film, location, topic), or null for other types.
     */
    @Nullable
    public static Drawable getDrawableByType(int type) {
        int res = BaseCommonUtils.getDrawableByType(type);
        if (res == -1) {
            return null;
        }
        return ContextCompat.getDrawable(Utils.getApp(), res);
    }

    /**
     * Opens the page the tag names: a member's profile, a location, a topic, or otherwise a
     * hashtag. A tag without object_id does nothing.
     */
    public static View.OnClickListener getTagClickListener(final TagsBean tagsBean) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (tagsBean != null && !TextUtils.isEmpty(tagsBean.getObject_id())) {
                    String id = tagsBean.getObject_id();
                    switch (tagsBean.getType()) {
                        case BaseCommonUtils.TYPE_TAG_MEMBER:
                            MyRouterManager.getInstance().enterMemberProfile(id);
                            break;
                        case BaseCommonUtils.TYPE_TAG_LOCATION:
                            MyRouterManager.getInstance().enterUri("chaofakeurl://location/" + id, null);
                            break;
                        case BaseCommonUtils.TYPE_TAG_TOPIC:
                            MyRouterManager.getInstance().enterUri("chaofakeurl://topic/" + id, null);
                            break;
                        default:
                            MyRouterManager.getInstance().enterUri("chaofakeurl://hashtag/" + id, null);
                            break;
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    /**
     * Full screen width; see BaseCommonUtils.setImageViewHeight.
     */
    public static int setImageViewHeight(@NonNull MediaBean mediaBean, @NonNull View view) {
        return BaseCommonUtils.setImageViewHeight(mediaBean, view);
    }

    /**
     * Sets the view's height for the media shown at the given width and returns it: 1600x900 at
     * width 1008 gives 567. Media without a size is shown square.
     */
    public static int setImageViewHeight(@NonNull MediaBean mediaBean, @NonNull View view, int width) {
        int height = width;
        if (mediaBean.getWidth() > 0 && mediaBean.getHeight() > 0) {
            height = (int) ((long) width * mediaBean.getHeight() / mediaBean.getWidth());
        }
        ViewUtil.setViewHeight(view, height);
        return height;
    }

    /**
     * The video at full screen width.
     */
    public static int setVideoViewHeight(@NonNull MediaBean mediaBean, @NonNull MyVideoWrapper videoView) {
        return setVideoViewHeight(mediaBean, videoView, ScreenUtils.getScreenWidth());
    }

    /**
     * Like setImageViewHeight, but a video without a size is shown at 16:9.
     */
    public static int setVideoViewHeight(@NonNull MediaBean mediaBean, @NonNull MyVideoWrapper videoView, int width) {
        int height = width * 9 / 16;
        if (mediaBean.getWidth() > 0 && mediaBean.getHeight() > 0) {
            height = (int) ((long) width * mediaBean.getHeight() / mediaBean.getWidth());
        }
        ViewUtil.setViewHeight(videoView, height);
        return height;
    }

    /**
     * Text and look of a member's follow button: 0 "关注", 1 "已关注", 2 "互相关注", 3 "回关",
     * 5 "已拉黑". Unknown codes show as 0.
     */
    public static void setRelationButton(Button button, int relation) {
        if (button == null) {
            return;
        }
        switch (relation) {
            case RELATION_FOLLOWING:
                setButton(button, "已关注", R.drawable.shape_topic_followed_bg, ColorUtils.getColor(R.color.warmGreyTwo));
                break;
            case RELATION_MUTUAL:
                setButton(button, "互相关注", R.drawable.shape_topic_followed_bg, ColorUtils.getColor(R.color.warmGreyTwo));
                break;
            case RELATION_FOLLOWER:
                setButton(button, "回关", R.drawable.shape_topic_unfollow_bg, Color.WHITE);
                break;
            case RELATION_BLOCKED:
                setButton(button, "已拉黑", R.drawable.shape_unblock_bg, Color.WHITE);
                break;
            case RELATION_NONE:
            default:
                setButton(button, "关注", R.drawable.shape_topic_unfollow_bg, Color.WHITE);
                break;
        }
    }

    private static void setButton(Button button, String text, int background, int textColor) {
        button.setText(text);
        button.setBackgroundResource(background);
        button.setTextColor(textColor);
    }
}
