/** Stand-in for the Zhihu sign-in SDK (not served by any registry): outcomes of reading the Zhihu app's account provider. */
package com.zhihu.android.provider;

public interface ProviderCallback {

    void onSuccess(ProviderDataSimple data);

    void appIsNotInstalled();

    void appIsNotLogin();

    void signatureOrPermissionIsIllegal();

    void onError(String message);
}
