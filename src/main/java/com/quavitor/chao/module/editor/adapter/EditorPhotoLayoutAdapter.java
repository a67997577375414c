/*
 * Shows the puzzle layout choices as 150-pixel icons and outlines the selected one by showing its
 * card frame. Every other item hides its frame but keeps its space.
 */
package com.quavitor.chao.module.editor.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LayoutBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class EditorPhotoLayoutAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    /**
     * This is the adapter position of the chosen layout. It starts at 0, so the first layout is
     * marked before any choice is made.
     */
    private int currentSelectedPosition = 0;

    public EditorPhotoLayoutAdapter(List data) {
        super(R.layout.item_editor_photo_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        helper.itemView.setTag(item);
        ImageView ivLayout = helper.getView(R.id.ivLayout);
        CardView cvOutView = helper.getView(R.id.cvOutView);
        LayoutBean bean = (LayoutBean) item;
        MyImageLoader.load(bean.getIcon_url(), ivLayout, 150, 150);
        // The index is compared with the holder's layout position, so the frame appears only on
        // the row now at currentSelectedPosition.
        cvOutView.setVisibility(currentSelectedPosition == helper.getLayoutPosition() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * This only stores the index. The frame moves only after the adapter rebinds the affected
     * rows, for example through notifyDataSetChanged.
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        this.currentSelectedPosition = currentSelectedPosition;
    }
}
