package com.zhihu.android.pages.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.zhihu.android.auth.AuthData;
import com.zhihu.android.auth.AuthHelper;
import com.zhihu.android.auth.AuthListener;
import com.zhihu.android.pages.app.AppAuthHelper;
import com.zhihu.android.pages.app.contract.AppContract;
import com.zhihu.android.provider.ProviderAuthListener;
import com.zhihu.android.provider.ProviderDataSimple;

/**
 * Signs in through the Zhihu app: checks that the app can do it, reads its account and, on the
 * authorize button, trades that account for an access token. Every outcome goes to the listener
 * AppAuthHelper holds; a failure is also shown on the page (title and toast), which then closes.
 */
public class AppPresenter implements AppContract.Presenter {

    private static final String TITLE_FAILED = "授权失败";

    /**
     * Nullable because onDestroy clears it; results may arrive after the page is gone, and then
     * only the listener hears of them.
     */
    @Nullable
    private AppContract.View mView;

    @Nullable
    private Activity mActivity;

    /** Set once an outcome has been reported, so the listener hears of one only. */
    private boolean mDone;

    public AppPresenter(@NonNull AppContract.View view) {
        mView = view;
    }

    @Override
    public void oAuthApp(Activity activity) {
        mActivity = activity;
        readAccount();
    }

    /**
     * The authorize button stays hidden until the Zhihu app has handed over its account; without
     * the app, or without a signed-in account there, the sign-in fails at once.
     */
    private void readAccount() {
        if (mActivity == null || mDone) {
            return;
        }
        if (!AuthHelper.getInstance().isMainAppSupported(mActivity)) {
            reportError(new Exception("知乎客户端不可用"));
            return;
        }
        AuthHelper.getInstance().fetchProviderDatas(mActivity, new ProviderAuthListener() {
            @Override
            public void onSuccess(ProviderDataSimple data) {
                if (mView != null && !mDone) {
                    mView.showOauthView();
                }
            }

            @Override
            public void onFailed(String message, int code) {
                reportFailed(code, message);
            }

            @Override
            public void onError(Exception e) {
                reportError(e);
            }
        });
    }

    @Override
    public void startOauth() {
        if (mDone) {
            return;
        }
        AuthHelper.getInstance().startOauth(new AuthListener() {
            @Override
            public void onSuccess(AuthData data) {
                if (mDone) {
                    return;
                }
                mDone = true;
                AuthListener listener = AppAuthHelper.getAppAuthListener();
                if (listener != null) {
                    listener.onSuccess(data);
                }
                if (mView != null) {
                    mView.finish();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorInfo) {
                reportFailed(errorCode, errorInfo);
            }

            @Override
            public void onError(Exception e) {
                reportError(e);
            }
        });
    }

    /**
     * The page comes back from the Zhihu app (a screen it opened, or a new intent): the user may
     * have signed in there meanwhile, so the account is read again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        readAccount();
    }

    @Override
    public void onNewIntent(Intent intent) {
        readAccount();
    }

    @Override
    public void onDestroy() {
        mView = null;
        mActivity = null;
    }

    private void reportFailed(int errorCode, String errorInfo) {
        if (mDone) {
            return;
        }
        mDone = true;
        AuthListener listener = AppAuthHelper.getAppAuthListener();
        if (listener != null) {
            listener.onFailed(errorCode, errorInfo);
        }
        showFailure(errorInfo);
    }

    private void reportError(Exception e) {
        if (mDone) {
            return;
        }
        mDone = true;
        AuthListener listener = AppAuthHelper.getAppAuthListener();
        if (listener != null) {
            listener.onError(e);
        }
        showFailure(e.getMessage());
    }

    /** Title and toast name the failure; then the page closes. */
    private void showFailure(String message) {
        if (mView == null) {
            return;
        }
        mView.setTitle(TITLE_FAILED);
        if (mActivity != null) {
            String text = TextUtils.isEmpty(message) ? TITLE_FAILED : TITLE_FAILED + "：" + message;
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }
        mView.finish();
    }
}
