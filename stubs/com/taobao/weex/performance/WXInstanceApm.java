/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): counts the image loads of one instance. */
package com.taobao.weex.performance;

public class WXInstanceApm {
    private int imgLoadCount;
    private int imgLoadSuccessCount;
    private int imgLoadFailCount;

    public synchronized void actionLoadImg() {
        imgLoadCount++;
    }

    public synchronized void actionLoadImgResult(boolean success, String errorCode) {
        if (success) {
            imgLoadSuccessCount++;
        } else {
            imgLoadFailCount++;
        }
    }
}
