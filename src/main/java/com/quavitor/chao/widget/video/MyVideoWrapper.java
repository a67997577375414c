/*
 * A RelativeLayout that layers overlays on a video: a full-size tag layout built from the current
 * MediaBean's tags, and an inflated control overlay. The overlay toggles mute when tapped and
 * opens full screen from a button. It also flashes a sound hint that hides itself after 1800 ms.
 * Click handlers expect this view's tag to hold the EmptyControlVideo and print any failure
 * instead of throwing. The show and hide methods inflate the overlay on first use. They share one
 * Handler, so a newer hint cancels the pending hide of an older one.
 */
package com.quavitor.chao.widget.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.widget.tag.RandomDragTagLayout;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.widget.video.gsy.EmptyControlVideo;

import java.util.List;

public class MyVideoWrapper extends RelativeLayout {

    View mControlView;
    private PostBean mPostBean;

    private MediaBean mData;

    public MyVideoWrapper(Context context) {
        super(context);
        init();
    }

    public MyVideoWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyVideoWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    private RandomDragTagLayout addTagLayout() {
        RandomDragTagLayout tagLayout = new RandomDragTagLayout(getContext());
        // -1 is MATCH_PARENT for both dimensions, so the tag layout covers the whole wrapper.
        addView(tagLayout, new LayoutParams(-1, -1));
        return tagLayout;
    }


    /**
     * Given a null layout, a fresh one is appended as the top child. Existing tag views are always
     * cleared first, so a null or empty list leaves an empty layout. Each tag's unit_center needs
     * at least two entries, or get throws.
     */
    public void addTag(RandomDragTagLayout tagLayout, List<TagsBean> tagsBeans) {
        if (tagLayout == null) tagLayout = addTagLayout();

        tagLayout.removeAllViews();
        if (tagsBeans != null && tagsBeans.size() > 0) {
            for (TagsBean tag : tagsBeans) {
                tagLayout.addTagView(tag.getName()
                        , tag.getUnit_center().get(0)
                        , tag.getUnit_center().get(1)
                        , tag.getStyle() == 0
                        , true
                        , CommonUtils.getTagClickListener(tag),
                        CommonUtils.getDrawableByType(tag.getType()));
            }
        }
    }

    public void setMedia(MediaBean media) {
        this.mData = media;
    }

    /**
     * Returns early without media. The loop keeps the last RandomDragTagLayout child found; it is
     * removed and null is passed on, so the tags are always rebuilt in a new layout rather than
     * reused.
     */
    public void addTagView() {
        if (mData == null) return;

        RandomDragTagLayout tagLayout = null;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RandomDragTagLayout) {
                tagLayout = (RandomDragTagLayout) childAt;
            }
        }
        removeView(tagLayout);
        tagLayout = null;
        addTag(tagLayout, mData.getTags());

    }

    public void removeTagView() {
        RandomDragTagLayout tagLayout = null;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RandomDragTagLayout) {
                tagLayout = (RandomDragTagLayout) childAt;
            }
        }
        removeView(tagLayout);
    }

    /**
     * The overlay is inflated once and reused. If it already exists it is removed before being
     * re-added, because adding a view that still has a parent throws IllegalStateException.
     * Re-adding puts it last, drawn above the other children. The lookups and listeners are
     * reassigned on every call.
     */
    public void addControlView() {
        if (mControlView == null) {
            mControlView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_control, null);
        } else {
            removeView(mControlView);
        }
        LayoutParams lp = new LayoutParams(-1, -1);
        addView(mControlView, lp);

        tvSoundTip = mControlView.findViewById(R.id.tvSoundTip);
        ivFullScreen = mControlView.findViewById(R.id.ivFullScreen);
        ivFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // A null tag throws NullPointerException and a tag of another type throws
                    // ClassCastException; both are caught and printed.
                    EmptyControlVideo tag = (EmptyControlVideo) getTag();
                    tag.toggleFullScreen(tag.getUrl(), mPostBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mControlView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EmptyControlVideo tag = (EmptyControlVideo) getTag();
                    // The player itself is passed as the view, so the mute callback receives the
                    // EmptyControlVideo.
                    MyVideoManager.getInstance().toggleMute(tag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private TextView tvSoundTip;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view, so the
     * delayed hides run on that thread.
     */
    Handler mHandler = new Handler();

    View ivFullScreen;

    public void showSoundView() {
        if (mControlView == null) {
            addControlView();
        }
        if (mControlView != null) {
            tvSoundTip.setText("轻触视频，播放声音");
            tvSoundTip.setVisibility(VISIBLE);
            // Passing null clears every pending callback, so the hint stays the full 1800 ms from
            // the latest call instead of being hidden early by an older one.
            mHandler.removeCallbacksAndMessages(null);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSoundTip.setVisibility(GONE);
                }
            }, 1800);
        }
    }

    /**
     * If the overlay is absent it is inflated and added just so the tip can be hidden, so this
     * call also adds the overlay.
     */
    public void hideSoundView() {
        if (mControlView == null) {
            addControlView();
        }
        if (mControlView != null) {
            tvSoundTip.setVisibility(GONE);
        }
    }

    public void showSoundOn() {
        if (mControlView == null) {
            addControlView();
        }
        if (mControlView != null) {

            Drawable drawable = getResources().getDrawable(R.drawable.ic_soundon);
            tvSoundTip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvSoundTip.setCompoundDrawablePadding(4);
            // The text is cleared so only the sound icon shows; the 4 is in pixels, per the
            // TextView API.
            tvSoundTip.setText("");
            tvSoundTip.setVisibility(VISIBLE);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSoundTip.setVisibility(GONE);
                }
            }, 1800);
        }
    }

    public void showSoundOff() {
        if (mControlView == null) {
            addControlView();
        }
        if (mControlView != null) {

            Drawable drawable = getResources().getDrawable(R.drawable.ic_soundoff);

            tvSoundTip.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvSoundTip.setCompoundDrawablePadding(4);
            tvSoundTip.setText("");
            tvSoundTip.setVisibility(VISIBLE);
            mHandler.removeCallbacksAndMessages(null);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSoundTip.setVisibility(GONE);
                }
            }, 1800);
        }
    }

    public void setPostBean(PostBean postBean) {
        this.mPostBean = postBean;
    }
}
