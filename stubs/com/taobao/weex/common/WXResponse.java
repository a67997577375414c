/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): the outcome of one IWXHttpAdapter request (plain data). */
package com.taobao.weex.common;

public class WXResponse {
    /** HTTP status as a decimal string. */
    public String statusCode;
    public String errorCode;
    public String errorMsg;
    public byte[] originalData;
}
