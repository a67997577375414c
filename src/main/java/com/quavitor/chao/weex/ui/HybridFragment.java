/*
 * Routed fragment for the hybrid, followee and follower URIs. It renders the Weex page named by
 * its "url" argument and shows the "title" argument in the title bar. A "fullscreen" argument of
 * "true" hides the app bar and switches the activity to full screen.
 */
package com.quavitor.chao.weex.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.chenenyu.router.annotation.Route;
import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

@Route({"chaofakeurl://hybrid", "chaofakeurl://followee", "chaofakeurl://follower"})
public class HybridFragment  extends WXPageFragment {
    String mUrl = "";
    String mTitle = "";
    boolean isFullScreen = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mTitle = bundle.getString("title");
            // Only the String "true" matches. A Boolean true stored under this key fails equals,
            // so the page stays windowed.
            isFullScreen = "true".equals(bundle.get("fullscreen"));
        }
        if (isFullScreen) {
            findViewById(R.id.mAppBarLayout).setVisibility(View.GONE);
            ScreenUtils.setFullScreen(getActivity());
        }
    }

    // The url parameter is ignored and mUrl from the arguments is always loaded. Without
    // arguments, that is the empty string.
    @Override
    protected void load(String url) {
        loadWXfromService(mUrl);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The title is set again each time the fragment becomes visible. It may be null if no
        // "title" argument was given.
        setTitle();
    }

    void setTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(mTitle);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
