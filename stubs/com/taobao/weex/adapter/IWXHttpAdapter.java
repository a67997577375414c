/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): the app's HTTP client for bundle and page requests. */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

public interface IWXHttpAdapter {

    void sendRequest(WXRequest request, OnHttpListener listener);

    interface OnHttpListener {

        void onHttpStart();

        void onHttpFinish(WXResponse response);
    }
}
