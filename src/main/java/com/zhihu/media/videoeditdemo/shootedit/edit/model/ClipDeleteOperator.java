package com.zhihu.media.videoeditdemo.shootedit.edit.model;

/**
 * Deletion of the clip at mIndex; its type is always TYPE_CLIP_DELETE.
 */
public class ClipDeleteOperator extends AbstractOperator {
    /**
     * 对应 ZveClip 在 ZveTrack 中的 index
     */
    public int mIndex;

    public ClipDeleteOperator(int index) {
        super(TYPE_CLIP_DELETE);
        mIndex = index;
    }
}
