/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): base of native modules; mWXSDKInstance is the instance the module serves. */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
