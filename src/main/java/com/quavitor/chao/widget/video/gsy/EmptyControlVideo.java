package com.quavitor.chao.widget.video.gsy;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.widget.image.glide.GlideApp;
import com.quavitor.chao.module.viewer.ViewerVideoActivity;
import com.quavitor.chao.module.viewer.video.SwitchUtil;

/**
 * The video player of the lists: only the picture, its cover until the video plays, and no
 * controls of its own; the row lays its mute and full-screen controls over it (MyVideoWrapper).
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    private ImageView mCoverImage;

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the cover, cropped to fill the player.
     *
     * @param res placeholder and error picture, or -1 for none
     */
    public void loadCoverImage(String url, int res) {
        if (mCoverImage == null) {
            mCoverImage = new ImageView(getContext());
            mCoverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            setThumbImageView(mCoverImage);
        }
        RequestOptions options = new RequestOptions().centerCrop();
        if (res > 0) {
            options = options.placeholder(res).error(res);
        }
        try {
            GlideApp.with(getContext()).load(url).apply(options).into(mCoverImage);
        } catch (IllegalArgumentException e) {
            // Glide refuses a load for an activity already destroyed; the cover is not needed then.
            e.printStackTrace();
        }
    }

    /**
     * Opens the post's video full screen in the video viewer, which goes on from where this
     * player is. Nothing happens without a post or outside an activity.
     */
    public void toggleFullScreen(String url, PostBean postBean) {
        Activity activity = GSYVideoManager.findActivity(getContext());
        if (activity == null || postBean == null || postBean.getMedias() == null || postBean.getMedias().isEmpty()) {
            return;
        }
        SwitchUtil.savePlayState(this);
        ViewerVideoActivity.start(activity, this, url, postBean);
    }
}
