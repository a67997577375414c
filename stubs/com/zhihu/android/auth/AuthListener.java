/** Stand-in for the Zhihu sign-in SDK (not served by any registry): receives the outcome of a Zhihu sign-in. */
package com.zhihu.android.auth;

public interface AuthListener {

    void onSuccess(AuthData data);

    void onFailed(int errorCode, String errorInfo);

    void onError(Exception e);
}
