/*
 * Binds each share-target row: it shows the item's icon and name, and colors the name red when the
 * item is marked and black otherwise. Every item in the list must be a ShareItem, because convert
 * casts it without checking.
 */
package com.quavitor.chao.module.share.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.module.share.model.ShareItem;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {


    public ShareAdapter(List datas) {
        super(R.layout.item_home_share, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {

        // The row view carries its item as a tag, so a click handler can read the chosen item back
        // from the view.
        helper.itemView.setTag(item);

        ImageView imageView = helper.getView(R.id.imageView);
        TextView textView = helper.getView(R.id.textView);
        ShareItem shareModel = (ShareItem) item;

        imageView.setImageResource(shareModel.getIcon());
        textView.setText(shareModel.getName());

        if (shareModel.isMarked()) {
            textView.setTextColor(ColorUtils.getColor(R.color.red));
        } else {
            // Recycled rows keep their last text color, so the unmarked case has to reset it to
            // black explicitly.
            textView.setTextColor(ColorUtils.getColor(R.color.black));
        }

    }

}
