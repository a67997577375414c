/** Stand-in for the Sina Weibo SDK 4.x (proprietary, not served by any registry): a web page link to share (plain data). */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
