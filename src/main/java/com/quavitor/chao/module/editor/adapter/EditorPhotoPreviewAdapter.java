/*
 * Shows the chosen local photos as 150 by 150 pixel thumbnails loaded from their raw file paths,
 * and marks the selected one with a visible card frame.
 */
package com.quavitor.chao.module.editor.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;

import java.util.List;

public class EditorPhotoPreviewAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    private int currentSelectedPosition = 0;

    public EditorPhotoPreviewAdapter(List data) {
        super(R.layout.item_editor_photo_preview, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        helper.itemView.setTag(item);
        CardView cvOutView = helper.getView(R.id.cvOutView);
        ImageView ivPreview = helper.getView(R.id.ivPreview);
        LocalMediaBean localMediaBean = (LocalMediaBean) item;
        // INVISIBLE rather than GONE keeps the frame's space, so selected and unselected
        // thumbnails take the same room.
        cvOutView.setVisibility(currentSelectedPosition == helper.getLayoutPosition() ? View.VISIBLE : View.INVISIBLE);
        // asBitmap with override(150, 150) decodes a small bitmap instead of the full-size file,
        // which keeps memory low when the photos are large.
        Glide.with(mContext).asBitmap().load(localMediaBean.rawFilePath).override(150, 150).into(ivPreview);

    }

    /**
     * This stores the index only; rows change once the adapter is told to rebind them.
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        this.currentSelectedPosition = currentSelectedPosition;
    }
}
