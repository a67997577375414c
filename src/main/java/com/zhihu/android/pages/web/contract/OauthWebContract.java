package com.zhihu.android.pages.web.contract;

import android.content.Context;
import android.webkit.WebView;

/**
 * The OAuth web page and its presenter: the presenter builds the WebView and loads the authorize
 * page; the page shows the title and closes once the sign-in has an outcome.
 */
public interface OauthWebContract {

    interface View {

        /** Shows the title of the page loaded in the WebView. */
        void setTextTitle(String title);

        void loadUrl(String url);

        /** Closes the page; called once the sign-in succeeded, failed or broke. */
        void finishActivity();
    }

    interface Presenter {

        /** A full-size WebView with the settings and clients the sign-in needs. */
        WebView createWebView(Context context);

        /** Loads the authorize page into the view. */
        void loadOauthUrl();

        /** Drops the view, so results that arrive later reach nobody. */
        void destroy();
    }
}
