/** Stand-in for the Zhihu sign-in SDK (not served by any registry): raw outcome of one request to the Zhihu open API. */
package com.zhihu.android.request;

public interface BaseResponseCallback {

    void success(String body);

    void failed(int responseCode, String errorMessage);

    void error(Exception e);
}
