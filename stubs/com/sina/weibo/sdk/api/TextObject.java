/** Stand-in for the Sina Weibo SDK 4.x (proprietary, not served by any registry): text to share (plain data). */
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
