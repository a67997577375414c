/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): requested image quality. */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
