/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): a registration error. */
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
