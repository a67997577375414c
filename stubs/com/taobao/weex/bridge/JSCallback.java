/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): a callback into the page's script. */
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);
}
