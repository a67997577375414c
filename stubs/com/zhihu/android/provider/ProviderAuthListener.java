/** Stand-in for the Zhihu sign-in SDK (not served by any registry): receives the account shared by the Zhihu app. */
package com.zhihu.android.provider;

public interface ProviderAuthListener {

    void onSuccess(ProviderDataSimple data);

    void onFailed(String message, int code);

    void onError(Exception e);
}
