/*
 * Records moving one clip's trim point from one value to another.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.model;

public class ClipTrimOperator extends AbstractOperator {
    private static final String TAG = "ClipTrimOperator";

    public static final int TYPE_TRIM_IN = 1;
    public static final int TYPE_TRIM_OUT = 2;

    /**
     * 对应 ZveClip 在 ZveTrack 里面的 index
     */
    public final int mClipIndex;
    /**
     * Trim in or Trim out
     */
    public final int mType;
    public final long mFromTrimVal;
    public final long mToTrimVal;

    public ClipTrimOperator(int clipIndex, int type, long fromTrimVal, long toTrimVal) {
        // super sets the inherited mType to TYPE_CLIP_TRIM, and the assignment below fills this
        // class's own mType, which hides it, so mType read through a ClipTrimOperator gives
        // TYPE_TRIM_IN or TYPE_TRIM_OUT while read through an AbstractOperator it gives
        // TYPE_CLIP_TRIM.
        super(TYPE_CLIP_TRIM);
        mClipIndex = clipIndex;
        mType = type;
        mFromTrimVal = fromTrimVal;
        mToTrimVal = toTrimVal;
    }
}
