/*
 * Base for recorded clip edit operations; each subclass passes one of the TYPE_ constants so
 * callers can tell the operations apart.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.model;

public abstract class AbstractOperator {
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_CLIP_TRIM = 0;
    public static final int TYPE_CLIP_SPLIT = 1;
    public static final int TYPE_CLIP_DELETE = 2;

    // 当前操作的类型
    public int mType = TYPE_INVALID;

    public AbstractOperator(int type) {
        mType = type;
    }
}
