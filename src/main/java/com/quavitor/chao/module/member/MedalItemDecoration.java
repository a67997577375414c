/*
 * Spaces the cells of a three-column grid of fixed-dp-wide items so that the leftover screen width
 * is shared evenly between columns and edges.
 */
package com.quavitor.chao.module.member;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class MedalItemDecoration extends RecyclerView.ItemDecoration {
    private int itmeCount;
    private int itemDpWidth;

    public MedalItemDecoration(int itmeCount, int itemDpWidth) {
        this.itmeCount = itmeCount;
        this.itemDpWidth = itemDpWidth;
    }

    /**
     * Spare is a third of the screen width minus the item width, so a 1080px screen with 300px
     * items gives 60, making column 0 get 45 left and 15 right, column 2 get 15 and 45, and the
     * middle 30 each. Each gap then totals 45, equal to both outer margins and the bottom offset.
     * A position of -1 yields remainder -1 and takes the middle branch.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // spare horizontal space of one column in a three-column layout
        int width = ScreenUtils.getScreenWidth() / 3 - ConvertUtils.dp2px(itemDpWidth);
        if (position % itmeCount == 0) {
            outRect.left = width * 3 / 4;
            outRect.right = width / 4;
        } else if (position % itmeCount == 2) {
            outRect.left = width / 4;
            outRect.right = width * 3 / 4;
        } else {
            outRect.left = width / 2;
            outRect.right = width / 2;
        }
        outRect.bottom = width * 3 / 4;
        outRect.top = 0;
    }
}
