package com.quavitor.chao.module.viewer.view.danmaku;

import android.content.Context;
import android.text.TextUtils;

import com.quavitor.chao.base.api.model.DanmakuBean;

import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Puts the pins of a media (DanmakuBean) on a DanmakuView as flying comments. The first show(),
 * and each show() after a hide(), starts afresh: no comments, the clock at 0. Each comment added
 * then enters at its start_time (seconds) on that clock. Every call is safe before
 * setDanmakuView: it does nothing then.
 */
public class DanmakuHelper {

    private DanmakuView mDanmakuView;
    private boolean mShown;

    /**
     * The context is the screen's; the view brings everything it draws with.
     */
    public DanmakuHelper(Context context) {
    }

    public void setDanmakuView(DanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    public DanmakuView getDanmakuView() {
        return mDanmakuView;
    }

    /**
     * Adds a comment that enters now, e.g. the pin the user has just sent.
     */
    public void addDanmu(DanmakuBean bean) {
        if (mDanmakuView == null || bean == null || TextUtils.isEmpty(bean.getContent())) {
            return;
        }
        mDanmakuView.addDanmaku(bean.getContent());
    }

    /**
     * Adds each comment at its start_time; one with a negative start_time enters now.
     */
    public void addDanmuList(List<DanmakuBean> beans) {
        if (mDanmakuView == null || beans == null) {
            return;
        }
        for (DanmakuBean bean : beans) {
            if (bean == null || TextUtils.isEmpty(bean.getContent())) {
                continue;
            }
            if (bean.getStart_time() < 0) {
                mDanmakuView.addDanmaku(bean.getContent());
            } else {
                mDanmakuView.addDanmaku(bean.getContent(), (long) (bean.getStart_time() * 1000));
            }
        }
    }

    /**
     * Shows the comments; the first time, and after a hide, the comments held are dropped and the
     * clock starts again from 0.
     */
    public void show() {
        if (mDanmakuView == null) {
            return;
        }
        if (!mShown) {
            mShown = true;
            mDanmakuView.release();
            mDanmakuView.start();
        }
        mDanmakuView.show();
    }

    /**
     * Stops drawing; the comments are kept until clear().
     */
    public void hide() {
        if (mDanmakuView == null) {
            return;
        }
        mShown = false;
        mDanmakuView.hide();
    }

    public boolean isShown() {
        return mShown;
    }

    /**
     * Forgets every comment.
     */
    public void clear() {
        if (mDanmakuView != null) {
            mDanmakuView.clear();
        }
    }

    /**
     * Freezes the comments where they are, e.g. while the screen is paused.
     */
    public void pause() {
        if (mDanmakuView != null) {
            mDanmakuView.pause();
        }
    }

    public void resume() {
        if (mDanmakuView != null) {
            mDanmakuView.resume();
        }
    }

    /**
     * Forgets every comment and stops the clock; show() starts it again.
     */
    public void release() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        mShown = false;
    }
}
