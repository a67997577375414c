/*
 * Records splitting the clip at mIndex at position mSplitPos, tagged TYPE_CLIP_SPLIT.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.model;

public class ClipSplitOperator extends AbstractOperator {
    public int mIndex;
    public long mSplitPos;

    public ClipSplitOperator(int index, long splitPos) {
        super(TYPE_CLIP_SPLIT);
        mIndex = index;
        mSplitPos = splitPos;
    }
}
