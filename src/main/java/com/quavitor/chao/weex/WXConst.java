/*
 * String keys whose values equal their own field names.
 */
package com.quavitor.chao.weex;

public class WXConst {
    public static final String PAGE_NAME = "PAGE_NAME";
    public static final String BUNDLE_URL = "BUNDLE_URL";
}
