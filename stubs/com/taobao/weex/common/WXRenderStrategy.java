/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): how a bundle's views are added. */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
