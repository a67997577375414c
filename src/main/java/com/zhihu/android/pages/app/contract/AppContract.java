package com.zhihu.android.pages.app.contract;

import android.app.Activity;
import android.content.Intent;

/**
 * The sign-in page that goes through the Zhihu app, and its presenter. The page waits with a
 * progress bar until the presenter has read the account from the Zhihu app, then shows the
 * authorize button.
 */
public interface AppContract {

    interface View {

        /** Hides the progress and shows the authorize button. */
        void showOauthView();

        /** The page's title; the presenter sets it to the failure when the sign-in cannot go on. */
        void setTitle(CharSequence title);

        /** Closes the page. */
        void finish();
    }

    interface Presenter {

        /** Checks that the Zhihu app can sign in and reads its account. */
        void oAuthApp(Activity activity);

        /** The authorize button: exchanges the account for an access token. */
        void startOauth();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        /** Drops the page, so results that arrive later reach nobody. */
        void onDestroy();
    }
}
