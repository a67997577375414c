/*
 * Shows each local photo on its own card in a touch-enabled puzzle view. The view is set up with
 * no inner or outer lines. Glide then loads the raw file as a bitmap, and once it arrives the view
 * gets a one-piece layout and the bitmap is added as that piece.
 */
package com.quavitor.chao.module.editor.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huantansheng.easyphotos.models.puzzle.PuzzleLayout;
import com.huantansheng.easyphotos.models.puzzle.PuzzleUtils;
import com.huantansheng.easyphotos.models.puzzle.SquarePuzzleView;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;

import java.util.List;

public class EditorPhotoSingleCardAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public EditorPhotoSingleCardAdapter(List data) {
        super(R.layout.layout_editor_photo_singlecard, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        helper.itemView.setTag(item);
        // The holder is marked non-recyclable, so a puzzle view that already holds one photo's
        // piece is never reused for another item, and a bitmap that arrives late cannot land in a
        // row bound elsewhere.
        helper.setIsRecyclable(false);
        final SquarePuzzleView puzzleView = helper.getView(R.id.puzzleView);
        LocalMediaBean localMediaBean = (LocalMediaBean) item;
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setLineSize(0);
        puzzleView.setLineColor(Color.WHITE);
        puzzleView.setSelectedLineColor(Color.WHITE);
        puzzleView.setHandleBarColor(Color.WHITE);
        puzzleView.setAnimateDuration(300);
        String imagePath = localMediaBean.rawFilePath;
        // SimpleTarget is not tied to a view, so the layout and the piece are set only in the
        // callback after the bitmap is ready. Until then the puzzle view stays empty.
        Glide.with(mContext).asBitmap().load(imagePath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The layout list for a count of 1 is requested and its first entry is used before
                // the single bitmap is added as the piece.
                PuzzleLayout puzzleLayout = (PuzzleLayout) PuzzleUtils.getPuzzleLayouts(1).get(0);
                puzzleView.setPuzzleLayout(puzzleLayout);
                puzzleView.addPiece(resource);
            }
        });
    }

}
