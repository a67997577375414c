package com.quavitor.chao.module.member;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.quavitor.chao.R;
import com.quavitor.chao.base.widget.image.glide.GlideApp;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.widget.RealtimeBlurView;

/**
 * A member's avatar shown big (from MeFragment, extra "url"), grown out of the small one through
 * the shared "avatar" transition, over a frosted view of the screen it came from. It zooms; a tap
 * closes it.
 */
public class PhotoViewActivity extends BaseActivity {

    public static final String KEY_URL = "url";

    /**
     * The transition name MeFragment gives the small avatar.
     */
    private static final String TRANSITION_NAME = "avatar";

    @BindView(R.id.ivPhotoView)
    PhotoView ivPhotoView;
    @BindView(R.id.blurView)
    RealtimeBlurView blurView;

    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        mUrl = getIntent().getStringExtra(KEY_URL);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        ViewCompat.setTransitionName(ivPhotoView, TRANSITION_NAME);
        // The avatar grows into place only once it is loaded (or has failed).
        supportPostponeEnterTransition();
        GlideApp.with(this)
                .load(mUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        supportStartPostponedEnterTransition();
                        return false;
                    }
                })
                .into(ivPhotoView);
    }

    @OnClick(R.id.ivPhotoView)
    public void onClick() {
        supportFinishAfterTransition();
    }
}
