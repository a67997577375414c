/** Stand-in for the Sina Weibo SDK 4.x (proprietary, not served by any registry): the parts of one share (plain data). */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
