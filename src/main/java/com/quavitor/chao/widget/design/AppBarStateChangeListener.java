package com.quavitor.chao.widget.design;

import android.support.design.widget.AppBarLayout;

/**
 * Turns an AppBarLayout's offset into three states: expanded (offset 0), collapsed (scrolled by
 * its whole range) and in between. The listener hears each change of state, not every offset.
 */
public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public interface OnStateChangedListener {

        void onExpanded();

        void onCollapsed();

        /**
         * Between the two ends, reached from neither, i.e. on the first offset reported.
         */
        void onInternediate();

        void onInternediateFromExpand();

        void onInternediateFromCollapsed();
    }

    private enum State {
        EXPANDED, COLLAPSED, INTERMEDIATE
    }

    /**
     * Null until the first offset arrives.
     */
    private State mState;

    private OnStateChangedListener mListener;

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State state;
        if (verticalOffset == 0) {
            state = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = State.COLLAPSED;
        } else {
            state = State.INTERMEDIATE;
        }
        if (state == mState) {
            return;
        }
        State previous = mState;
        mState = state;
        if (mListener == null) {
            return;
        }
        if (state == State.EXPANDED) {
            mListener.onExpanded();
        } else if (state == State.COLLAPSED) {
            mListener.onCollapsed();
        } else if (previous == State.EXPANDED) {
            mListener.onInternediateFromExpand();
        } else if (previous == State.COLLAPSED) {
            mListener.onInternediateFromCollapsed();
        } else {
            mListener.onInternediate();
        }
    }
}
