package com.zhihu.media.videoeditdemo.shootedit.edit.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The thumbnail strip of the edit screen. Each clip of the main track is an {@link ImageGroup} of
 * {@link ImageItem}s laid end to end, with a fixed cursor (the playhead line) that stays where the
 * first thumbnail starts at scroll 0. Scrolling the strip moves the thumbnails under the cursor.
 * <p>
 * Positions reported to the {@link ImageGroupListener} are fractions of the whole strip, the
 * thumbnails alone without paddings, so a fraction times the timeline's duration is a time on it.
 * Trimming and hiding a group keep its place in the strip, so fractions keep matching the
 * timeline the strip was built from until it is rebuilt.
 * <p>
 * Content layout, left to right: start padding, then per group a group padding, its thumbnails
 * and another group padding, then the end padding. With a selected-group background set, the
 * group under the cursor is framed by it and the group paddings on its sides are the trim
 * handles.
 */
public class TimelineView extends View {
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_LEFT = 1;
    private static final int HANDLE_RIGHT = 2;

    private static final int DEFAULT_IMAGE_SIZE_DP = 40;
    private static final int CURSOR_WIDTH_DP = 2;
    private static final int DIM_COLOR = 0x99000000;
    private static final int PLACEHOLDER_COLOR = 0xFF333333;

    /**
     * A thumbnail, or the part of one that falls inside its clip. The bitmap is scaled to a
     * {@code size} wide square, of which the columns from {@code offset} to offset + width are
     * shown.
     */
    public static class ImageItem {
        private final Bitmap mImage;
        private final int mSize;
        private final int mOffset;
        private final int mWidth;

        public ImageItem(Bitmap image, int size, int offset, int width) {
            mImage = image;
            mSize = size;
            mOffset = Math.max(0, offset);
            mWidth = Math.max(0, width);
        }

        public Bitmap getImage() {
            return mImage;
        }

        public int getSize() {
            return mSize;
        }

        public int getOffset() {
            return mOffset;
        }

        public int getWidth() {
            return mWidth;
        }

        @Override
        public String toString() {
            return "ImageItem{image=" + mImage + ", size=" + mSize + ", offset=" + mOffset
                    + ", width=" + mWidth + '}';
        }
    }

    /**
     * The thumbnails of one clip. Its bounds are where the clip lies in the strip; its current
     * left and right positions are where the trim handles stand. All four are fractions of the
     * strip.
     */
    public static class ImageGroup {
        private final List<ImageItem> mItems;
        private final int mWidth;
        // Pixels of thumbnails before this group, and in the whole strip.
        private int mOffset;
        private int mTotal;
        private int mTrimLeft;
        private int mTrimRight;
        private boolean mHidden;

        ImageGroup(List<ImageItem> items) {
            mItems = items;
            int width = 0;
            for (ImageItem item : items) {
                width += item.getWidth();
            }
            mWidth = width;
        }

        public float getLeftBound() {
            return fraction(mOffset);
        }

        public float getRightBound() {
            return fraction(mOffset + mWidth);
        }

        public float getCurLeftPos() {
            return fraction(mOffset + mTrimLeft);
        }

        public float getCurRightPos() {
            return fraction(mOffset + mWidth - mTrimRight);
        }

        public boolean isHidden() {
            return mHidden;
        }

        private float fraction(int px) {
            return mTotal > 0 ? px / (float) mTotal : 0f;
        }

        @Override
        public String toString() {
            return "ImageGroup{items=" + mItems.size() + ", width=" + mWidth
                    + ", bounds=[" + getLeftBound() + ", " + getRightBound() + "]"
                    + ", cur=[" + getCurLeftPos() + ", " + getCurRightPos() + "]"
                    + ", hidden=" + mHidden + '}';
        }
    }

    /**
     * Callbacks of the strip; every method does nothing unless overridden. {@code isFromUser} is
     * true for moves made by the user's finger or fling, false for moves made by code (playback
     * following, scrollTo...). Callbacks come on the main thread, and a callback may scroll the
     * strip again.
     */
    public abstract static class ImageGroupListener {
        /**
         * The left handle moved right to {@code position}; {@code isFinished} on the release.
         */
        public void onImageGroupLeftShrink(int index, float position, boolean isFinished) {
        }

        /**
         * The left handle moved left to {@code position}; {@code isFinished} on the release.
         */
        public void onImageGroupLeftExpand(int index, float position, boolean isFinished) {
        }

        /**
         * The right handle moved left to {@code position}; {@code isFinished} on the release.
         */
        public void onImageGroupRightShrink(int index, float position, boolean isFinished) {
        }

        /**
         * The right handle moved right to {@code position}; {@code isFinished} on the release.
         */
        public void onImageGroupRightExpand(int index, float position, boolean isFinished) {
        }

        /**
         * Group {@code index} was cut at {@code position}; its second part is now index + 1.
         */
        public void onImageGroupSplit(int index, float position) {
        }

        public void onImageGroupHidden(int index) {
        }

        /**
         * The cursor came onto group {@code index}.
         */
        public void onImageGroupStart(int index, boolean isFromUser) {
        }

        /**
         * The cursor reached the current right end of group {@code index}, or passed it.
         */
        public void onImageGroupEnd(int index, boolean isFromUser) {
        }

        /**
         * The cursor moved to {@code position} of the strip, over group {@code index}.
         */
        public void onImageGroupProcess(int index, float position, boolean isFromUser) {
        }
    }

    private final List<ImageGroup> mGroups = new ArrayList<>();
    private int mContentWidth;

    private int mImageWidth;
    private int mImageHeight;
    private int mPaddingVertical;
    private int mStartPaddingWidth;
    private int mEndPaddingWidth;
    private int mGroupPaddingWidth;
    private Drawable mSelectedGroupBg;
    private ImageGroupListener mListener;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint();
    private final Rect mSrcRect = new Rect();
    private final RectF mDstRect = new RectF();
    private final int mCursorWidth;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private boolean mTouching;
    private boolean mDragging;
    private float mDownX;
    private float mLastTouchX;
    // Set only around scrolls made by the finger or a fling.
    private boolean mUserScroll;
    private boolean mUserFling;

    private int mDragHandle = HANDLE_NONE;
    private int mDragGroupIndex = -1;
    // Handle position, in pixels from the group's first thumbnail, when the drag began.
    private int mDragStartEdge;
    private boolean mDragMoved;

    // What the listener last heard of the cursor.
    private int mLastIndex = -1;
    private boolean mLastAtEnd;
    // Bumped by each dispatch, so one interrupted by a nested scroll stops.
    private int mDispatchCount;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mImageWidth = dp(DEFAULT_IMAGE_SIZE_DP);
        mImageHeight = dp(DEFAULT_IMAGE_SIZE_DP);
        mCursorWidth = Math.max(1, dp(CURSOR_WIDTH_DP));
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    // ---- configuration ----

    /**
     * Default thumbnail width, used for items without a size and as the narrowest a group can be
     * trimmed to (half of it).
     */
    public void setImageWidth(int width) {
        mImageWidth = Math.max(0, width);
        invalidate();
    }

    public void setImageHeight(int height) {
        mImageHeight = Math.max(0, height);
        requestLayout();
        invalidate();
    }

    /**
     * Space above and below the thumbnails, where the selected-group background shows.
     */
    public void setPaddingVerticalHeight(int height) {
        mPaddingVertical = Math.max(0, height);
        requestLayout();
        invalidate();
    }

    public void setStartPaddingWidth(int width) {
        mStartPaddingWidth = Math.max(0, width);
        requestLayout();
        invalidate();
    }

    public void setEndPaddingWidth(int width) {
        mEndPaddingWidth = Math.max(0, width);
        requestLayout();
        invalidate();
    }

    /**
     * Space on each side of every group; it holds the trim handles. The scroll position is kept,
     * clamped to the new range.
     */
    public void setGroupPaddingWidth(int width) {
        mGroupPaddingWidth = Math.max(0, width);
        relayoutGroups();
    }

    /**
     * Frame drawn around the group under the cursor; null turns the frame and the trim handles
     * off.
     */
    public void setSelectedGroupBg(@Nullable Drawable drawable) {
        mSelectedGroupBg = drawable;
        if (drawable == null) {
            cancelHandleDrag();
        }
        invalidate();
    }

    /**
     * The listener hears a fresh start on the group under the cursor at the next move.
     */
    public void setImageGroupListener(@Nullable ImageGroupListener listener) {
        mListener = listener;
        mLastIndex = -1;
        mLastAtEnd = false;
    }

    /**
     * Removes the strip from the container it is in, if any.
     */
    public void detachFromParent() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    // ---- groups ----

    /**
     * Adds a group, for the next clip, at the end of the strip.
     */
    public void newImageGroup(List<ImageItem> items) {
        List<ImageItem> copy = new ArrayList<>();
        if (items != null) {
            for (ImageItem item : items) {
                if (item != null) {
                    copy.add(item);
                }
            }
        }
        mGroups.add(new ImageGroup(copy));
        relayoutGroups();
    }

    /**
     * Removes every group and scrolls back to the start, without callbacks.
     */
    public void clear() {
        cancelHandleDrag();
        mScroller.forceFinished(true);
        mGroups.clear();
        mLastIndex = -1;
        mLastAtEnd = false;
        relayoutGroups();
        super.scrollTo(0, getScrollY());
    }

    /**
     * The groups in strip order, read-only.
     */
    public List<ImageGroup> getImageGroupList() {
        return Collections.unmodifiableList(mGroups);
    }

    /**
     * Width of all thumbnails of all groups, in pixels, paddings left out.
     */
    public int getGroupContentWidth() {
        return mContentWidth;
    }

    /**
     * The group under the cursor, or when that one is hidden the nearest shown one; -1 when no
     * group is shown.
     */
    public int getCurImageGroupIndex() {
        if (mGroups.isEmpty()) {
            return -1;
        }
        int index = locateIndex(cursorX());
        for (int distance = 0; distance < mGroups.size(); distance++) {
            int after = index + distance;
            if (after < mGroups.size() && !mGroups.get(after).mHidden) {
                return after;
            }
            int before = index - distance;
            if (before >= 0 && !mGroups.get(before).mHidden) {
                return before;
            }
        }
        return -1;
    }

    @Nullable
    public ImageGroup getCurrentImageGroup() {
        int index = getCurImageGroupIndex();
        return index < 0 ? null : mGroups.get(index);
    }

    /**
     * Hides group {@code index} (a deleted clip). It keeps its place, drawn empty.
     */
    public void hiddenImageGroup(int index) {
        if (index < 0 || index >= mGroups.size() || mGroups.get(index).mHidden) {
            return;
        }
        if (mDragGroupIndex == index) {
            cancelHandleDrag();
        }
        mGroups.get(index).mHidden = true;
        invalidate();
        if (mListener != null) {
            mListener.onImageGroupHidden(index);
        }
    }

    /**
     * Cuts the group under the cursor at the cursor, for the scroll position {@code scrollX}. A
     * cursor outside the group's current (trimmed) part, on its very edge or over a hidden group
     * cuts nothing. The first part keeps the left trim, the second the right one.
     */
    public void splitImageGroup(int scrollX) {
        int cursor = scrollX + mStartPaddingWidth + mGroupPaddingWidth;
        int index = locateIndex(cursor);
        if (index < 0) {
            return;
        }
        ImageGroup group = mGroups.get(index);
        int local = cursor - imageStart(index);
        if (group.mHidden || local <= group.mTrimLeft || local >= group.mWidth - group.mTrimRight) {
            return;
        }
        float position = group.fraction(group.mOffset + local);

        List<ImageItem> first = new ArrayList<>();
        List<ImageItem> second = new ArrayList<>();
        int x = 0;
        for (ImageItem item : group.mItems) {
            int w = item.getWidth();
            if (x + w <= local) {
                first.add(item);
            } else if (x >= local) {
                second.add(item);
            } else {
                int cut = local - x;
                first.add(new ImageItem(item.getImage(), item.getSize(), item.getOffset(), cut));
                second.add(new ImageItem(item.getImage(), item.getSize(), item.getOffset() + cut, w - cut));
            }
            x += w;
        }
        ImageGroup left = new ImageGroup(first);
        left.mTrimLeft = group.mTrimLeft;
        ImageGroup right = new ImageGroup(second);
        right.mTrimRight = group.mTrimRight;
        if (mDragGroupIndex >= index) {
            cancelHandleDrag();
        }
        mGroups.set(index, left);
        mGroups.add(index + 1, right);
        // The scroll position stays, which leaves the cursor on the end of the first part.
        mLastIndex = index;
        mLastAtEnd = true;
        relayoutGroups();
        if (mListener != null) {
            mListener.onImageGroupSplit(index, position);
        }
    }

    // ---- scrolling ----

    /**
     * Scrolls so the cursor stands at {@code streamTime} of a timeline {@code duration} long. Does
     * nothing while the user is moving the strip.
     */
    public void scrollOnStreamTimeChanged(long streamTime, long duration) {
        if (duration <= 0 || mGroups.isEmpty() || mTouching || (!mScroller.isFinished() && mUserFling)) {
            return;
        }
        float fraction = Math.max(0f, Math.min(1f, streamTime / (float) duration));
        int px = Math.round(fraction * mContentWidth);
        for (int i = 0; i < mGroups.size(); i++) {
            ImageGroup group = mGroups.get(i);
            if (px <= group.mOffset + group.mWidth || i == mGroups.size() - 1) {
                scrollByCode(scrollXFor(i, Math.min(group.mWidth, Math.max(0, px - group.mOffset))));
                return;
            }
        }
    }

    /**
     * Puts the cursor on the current left end of group {@code index}.
     */
    public void scrollToGroupStart(int index) {
        if (index < 0 || index >= mGroups.size()) {
            return;
        }
        scrollByCode(scrollXFor(index, mGroups.get(index).mTrimLeft));
    }

    /**
     * Puts the cursor on the current right end of the current group.
     */
    public void scrollToGroupEnd() {
        int index = getCurImageGroupIndex();
        if (index < 0) {
            return;
        }
        ImageGroup group = mGroups.get(index);
        scrollByCode(scrollXFor(index, group.mWidth - group.mTrimRight));
    }

    public void scrollToVeryStart() {
        scrollByCode(0);
    }

    /**
     * Clamped so the cursor stays between the start of the first group and the end of the last.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), y);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (l != oldl) {
            dispatchCursor(mUserScroll);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollByUser(mScroller.getCurrX());
            if (mScroller.isFinished()) {
                mUserFling = false;
            }
            postInvalidateOnAnimation();
        } else {
            mUserFling = false;
        }
    }

    private void scrollByCode(int x) {
        mScroller.forceFinished(true);
        mUserFling = false;
        scrollTo(x, getScrollY());
    }

    private void scrollByUser(int x) {
        mUserScroll = true;
        try {
            scrollTo(x, getScrollY());
        } finally {
            mUserScroll = false;
        }
    }

    /**
     * Tells the listener where the cursor is: a start when it came onto another group, always the
     * position, and an end when it reached or passed a group's current right end.
     */
    private void dispatchCursor(boolean fromUser) {
        if (mGroups.isEmpty()) {
            return;
        }
        int cursor = cursorX();
        int index = locateIndex(cursor);
        ImageGroup group = mGroups.get(index);
        int local = Math.max(0, Math.min(group.mWidth, cursor - imageStart(index)));
        boolean atEnd = local >= group.mWidth - group.mTrimRight;
        int lastIndex = mLastIndex;
        boolean lastAtEnd = mLastAtEnd;
        mLastIndex = index;
        mLastAtEnd = atEnd;

        ImageGroupListener listener = mListener;
        if (listener == null) {
            return;
        }
        int dispatch = ++mDispatchCount;
        if (index != lastIndex) {
            if (lastIndex >= 0 && lastIndex < index && !lastAtEnd) {
                listener.onImageGroupEnd(lastIndex, fromUser);
                if (dispatch != mDispatchCount) {
                    return;
                }
            }
            listener.onImageGroupStart(index, fromUser);
            if (dispatch != mDispatchCount) {
                return;
            }
        }
        listener.onImageGroupProcess(index, group.fraction(group.mOffset + local), fromUser);
        if (dispatch != mDispatchCount) {
            return;
        }
        if (atEnd && !(index == lastIndex && lastAtEnd)) {
            listener.onImageGroupEnd(index, fromUser);
        }
    }

    // ---- touch ----

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mUserFling = false;
                mTouching = true;
                mDragging = false;
                mDownX = x;
                mLastTouchX = x;
                startHandleDrag((int) x + getScrollX());
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mDragHandle != HANDLE_NONE) {
                    moveHandle((int) (x - mDownX));
                } else {
                    if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                        mDragging = true;
                        mLastTouchX = x;
                    }
                    if (mDragging) {
                        int dx = (int) (mLastTouchX - x);
                        if (dx != 0) {
                            scrollByUser(getScrollX() + dx);
                            mLastTouchX -= dx;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mDragHandle != HANDLE_NONE) {
                    finishHandleDrag();
                } else if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity && getMaxScrollX() > 0) {
                        mUserFling = true;
                        mScroller.fling(getScrollX(), 0, -velocity, 0, 0, getMaxScrollX(), 0, 0);
                        postInvalidateOnAnimation();
                    }
                } else {
                    performClick();
                }
                endTouch();
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mDragHandle != HANDLE_NONE) {
                    finishHandleDrag();
                }
                endTouch();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void endTouch() {
        mTouching = false;
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * A touch on a handle of the framed group starts a trim instead of a scroll.
     */
    private void startHandleDrag(int contentX) {
        mDragHandle = HANDLE_NONE;
        if (mSelectedGroupBg == null) {
            return;
        }
        int index = getCurImageGroupIndex();
        if (index < 0) {
            return;
        }
        ImageGroup group = mGroups.get(index);
        int start = imageStart(index);
        int leftEdge = start + group.mTrimLeft;
        int rightEdge = start + group.mWidth - group.mTrimRight;
        int reach = mGroupPaddingWidth + mTouchSlop;
        boolean onLeft = contentX >= leftEdge - reach && contentX <= leftEdge + mTouchSlop;
        boolean onRight = contentX >= rightEdge - mTouchSlop && contentX <= rightEdge + reach;
        if (onLeft && onRight) {
            onLeft = Math.abs(contentX - leftEdge) <= Math.abs(contentX - rightEdge);
            onRight = !onLeft;
        }
        if (!onLeft && !onRight) {
            return;
        }
        mDragHandle = onLeft ? HANDLE_LEFT : HANDLE_RIGHT;
        mDragGroupIndex = index;
        mDragStartEdge = onLeft ? group.mTrimLeft : group.mWidth - group.mTrimRight;
        mDragMoved = false;
    }

    private void moveHandle(int dx) {
        if (mDragGroupIndex < 0 || mDragGroupIndex >= mGroups.size()) {
            cancelHandleDrag();
            return;
        }
        ImageGroup group = mGroups.get(mDragGroupIndex);
        int minWidth = Math.max(1, mImageWidth / 2);
        int edge = mDragStartEdge + dx;
        if (mDragHandle == HANDLE_LEFT) {
            int right = group.mWidth - group.mTrimRight;
            int max = Math.max(0, Math.min(right, right - minWidth));
            edge = Math.max(0, Math.min(edge, max));
            int old = group.mTrimLeft;
            if (edge == old) {
                return;
            }
            group.mTrimLeft = edge;
            mDragMoved = true;
            invalidate();
            float position = group.getCurLeftPos();
            if (mListener != null) {
                if (edge > old) {
                    mListener.onImageGroupLeftShrink(mDragGroupIndex, position, false);
                } else {
                    mListener.onImageGroupLeftExpand(mDragGroupIndex, position, false);
                }
            }
        } else {
            int left = group.mTrimLeft;
            int min = Math.min(group.mWidth, Math.max(left, left + minWidth));
            edge = Math.max(min, Math.min(edge, group.mWidth));
            int old = group.mWidth - group.mTrimRight;
            if (edge == old) {
                return;
            }
            group.mTrimRight = group.mWidth - edge;
            mDragMoved = true;
            invalidate();
            float position = group.getCurRightPos();
            if (mListener != null) {
                if (edge < old) {
                    mListener.onImageGroupRightShrink(mDragGroupIndex, position, false);
                } else {
                    mListener.onImageGroupRightExpand(mDragGroupIndex, position, false);
                }
            }
        }
    }

    /**
     * On release a moved handle reports once more with isFinished, as a shrink or an expand by
     * where it ended against where it began.
     */
    private void finishHandleDrag() {
        int handle = mDragHandle;
        int index = mDragGroupIndex;
        boolean moved = mDragMoved;
        mDragHandle = HANDLE_NONE;
        mDragGroupIndex = -1;
        mDragMoved = false;
        if (!moved || index < 0 || index >= mGroups.size() || mListener == null) {
            return;
        }
        ImageGroup group = mGroups.get(index);
        if (handle == HANDLE_LEFT) {
            if (group.mTrimLeft > mDragStartEdge) {
                mListener.onImageGroupLeftShrink(index, group.getCurLeftPos(), true);
            } else {
                mListener.onImageGroupLeftExpand(index, group.getCurLeftPos(), true);
            }
        } else {
            if (group.mWidth - group.mTrimRight < mDragStartEdge) {
                mListener.onImageGroupRightShrink(index, group.getCurRightPos(), true);
            } else {
                mListener.onImageGroupRightExpand(index, group.getCurRightPos(), true);
            }
        }
    }

    /**
     * Drops a handle drag without the final callback, when its group goes away under it.
     */
    private void cancelHandleDrag() {
        mDragHandle = HANDLE_NONE;
        mDragGroupIndex = -1;
        mDragMoved = false;
    }

    // ---- layout ----

    private void relayoutGroups() {
        int offset = 0;
        for (ImageGroup group : mGroups) {
            group.mOffset = offset;
            offset += group.mWidth;
        }
        mContentWidth = offset;
        for (ImageGroup group : mGroups) {
            group.mTotal = offset;
        }
        if (getScrollX() > getMaxScrollX()) {
            scrollByCode(getMaxScrollX());
        }
        requestLayout();
        invalidate();
    }

    /**
     * Content x of the first thumbnail of group {@code index}.
     */
    private int imageStart(int index) {
        return mStartPaddingWidth + mGroupPaddingWidth * (2 * index + 1) + mGroups.get(index).mOffset;
    }

    /**
     * Content x of the cursor: at scroll 0 it stands on the first thumbnail.
     */
    private int cursorX() {
        return getScrollX() + mStartPaddingWidth + mGroupPaddingWidth;
    }

    /**
     * Scroll position that puts the cursor {@code local} pixels into group {@code index}.
     */
    private int scrollXFor(int index, int local) {
        return mGroups.get(index).mOffset + local + 2 * mGroupPaddingWidth * index;
    }

    private int getMaxScrollX() {
        if (mGroups.isEmpty()) {
            return 0;
        }
        int last = mGroups.size() - 1;
        return scrollXFor(last, mGroups.get(last).mWidth);
    }

    /**
     * The group whose slot, paddings included, holds content x {@code x}; the first or last one
     * beyond the ends. -1 with no groups.
     */
    private int locateIndex(int x) {
        for (int i = 0; i < mGroups.size(); i++) {
            if (x < imageStart(i) + mGroups.get(i).mWidth + mGroupPaddingWidth) {
                return i;
            }
        }
        return mGroups.size() - 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = mStartPaddingWidth + mContentWidth + 2 * mGroupPaddingWidth * mGroups.size()
                + mEndPaddingWidth;
        int width;
        // Any room offered is taken whole, so the strip scrolls inside it; only an unbounded
        // parent gets the full content width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = contentWidth;
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = resolveSize(mImageHeight + 2 * mPaddingVertical, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        mScroller.forceFinished(true);
        mUserFling = false;
        super.onDetachedFromWindow();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = (getHeight() - mImageHeight) / 2;
        int bottom = top + mImageHeight;
        int visibleLeft = getScrollX();
        int visibleRight = visibleLeft + getWidth();
        int current = mSelectedGroupBg != null ? getCurImageGroupIndex() : -1;

        for (int i = 0; i < mGroups.size(); i++) {
            ImageGroup group = mGroups.get(i);
            int start = imageStart(i);
            if (group.mHidden || start - mGroupPaddingWidth > visibleRight
                    || start + group.mWidth + mGroupPaddingWidth < visibleLeft) {
                continue;
            }
            int curLeft = start + group.mTrimLeft;
            int curRight = start + group.mWidth - group.mTrimRight;
            if (i == current) {
                mSelectedGroupBg.setBounds(curLeft - mGroupPaddingWidth, top - mPaddingVertical,
                        curRight + mGroupPaddingWidth, bottom + mPaddingVertical);
                mSelectedGroupBg.draw(canvas);
            }
            int x = start;
            for (ImageItem item : group.mItems) {
                int w = item.getWidth();
                if (w > 0 && x + w >= visibleLeft && x <= visibleRight) {
                    drawItem(canvas, item, x, top, w);
                }
                x += w;
            }
            // Trimmed-off parts stay in place, darkened.
            mFillPaint.setColor(DIM_COLOR);
            if (group.mTrimLeft > 0) {
                canvas.drawRect(start, top, curLeft, bottom, mFillPaint);
            }
            if (group.mTrimRight > 0) {
                canvas.drawRect(curRight, top, start + group.mWidth, bottom, mFillPaint);
            }
        }

        if (!mGroups.isEmpty()) {
            float cursor = cursorX();
            mFillPaint.setColor(Color.WHITE);
            canvas.drawRect(cursor - mCursorWidth / 2f, 0, cursor + mCursorWidth / 2f, getHeight(), mFillPaint);
        }
    }

    /**
     * Scales the bitmap to the item's square and shows the item's columns of it, cropped to the
     * strip's height around the middle.
     */
    private void drawItem(Canvas canvas, ImageItem item, int x, int top, int width) {
        mDstRect.set(x, top, x + width, top + mImageHeight);
        Bitmap bitmap = item.getImage();
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            mFillPaint.setColor(PLACEHOLDER_COLOR);
            canvas.drawRect(mDstRect, mFillPaint);
            return;
        }
        int size = item.getSize() > 0 ? item.getSize() : (mImageWidth > 0 ? mImageWidth : width);
        float scale = bitmap.getWidth() / (float) size;
        int srcLeft = Math.round(item.getOffset() * scale);
        int srcRight = Math.round((item.getOffset() + width) * scale);
        srcLeft = Math.max(0, Math.min(srcLeft, bitmap.getWidth() - 1));
        srcRight = Math.max(srcLeft + 1, Math.min(srcRight, bitmap.getWidth()));
        int srcHeight = Math.min(bitmap.getHeight(), Math.max(1, Math.round(mImageHeight * scale)));
        int srcTop = (bitmap.getHeight() - srcHeight) / 2;
        mSrcRect.set(srcLeft, srcTop, srcRight, srcTop + srcHeight);
        canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mBitmapPaint);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
