package com.quavitor.chao.weex.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The pages' "Lottie" component: plays a Lottie animation given by URL, by inline JSON or by the
 * name of an asset file. It loops and starts by itself unless the page says otherwise.
 */
public class WXLottie extends WXComponent<LottieAnimationView> {

    private boolean mAutoPlay = true;

    public WXLottie(WXSDKInstance instance, WXVContainer parent) {
        super(instance, parent);
    }

    @Override
    protected LottieAnimationView initComponentHostView(Context context) {
        LottieAnimationView view = new LottieAnimationView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setRepeatCount(ValueAnimator.INFINITE);
        return view;
    }

    /**
     * An http(s) URL is downloaded, text starting with "{" is the animation itself, anything else
     * names an asset. An empty source stops and clears the view.
     */
    public void setSrc(String src) {
        createView();
        LottieAnimationView view = getHostView();
        if (TextUtils.isEmpty(src)) {
            view.cancelAnimation();
            view.setImageDrawable(null);
            return;
        }
        String trimmed = src.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            view.setAnimationFromUrl(trimmed);
        } else if (trimmed.startsWith("{")) {
            view.setAnimationFromJson(trimmed, String.valueOf(trimmed.hashCode()));
        } else {
            view.setAnimation(trimmed);
        }
        if (mAutoPlay) {
            view.playAnimation();
        }
    }

    public void setLoop(boolean loop) {
        createView();
        getHostView().setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    /**
     * Takes effect for the next source; the current animation keeps its state.
     */
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setSpeed(float speed) {
        createView();
        getHostView().setSpeed(speed);
    }

    @JSMethod
    public void play() {
        createView();
        getHostView().playAnimation();
    }

    @JSMethod
    public void pause() {
        createView();
        getHostView().pauseAnimation();
    }

    /**
     * Stops and goes back to the first frame.
     */
    @JSMethod
    public void stop() {
        createView();
        getHostView().cancelAnimation();
        getHostView().setProgress(0f);
    }

    @Override
    public void destroy() {
        LottieAnimationView view = getHostView();
        if (view != null) {
            view.cancelAnimation();
        }
        super.destroy();
    }
}
