/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): one HTTP request handed to IWXHttpAdapter (plain data). */
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    /** Request headers. */
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public String instanceId;
}
