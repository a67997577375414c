/*
 * Binds each tag in a horizontal history strip: the tag name goes into a text view and, when the
 * tag's type maps to an icon, that icon is drawn to the left of the name at a fixed size. Items
 * that are not a TagsBean get no new text or icon, so the row stays as it was.
 */
package com.quavitor.chao.module.editor.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.common.BaseCommonUtils;

import java.util.List;

public class AllHistoryHorinzontalAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public AllHistoryHorinzontalAdapter(List data) {
        super(R.layout.item_item_all_tag_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        TextView tvName = helper.getView(R.id.tvName);
        if (item instanceof TagsBean) {
            TagsBean tagsBean = (TagsBean) item;
            tvName.setText(tagsBean.getName());
            // A result of -1 means the tag type has no icon, and then the left drawable is cleared.
            int drawableRes = BaseCommonUtils.getDrawableByType(tagsBean.getType());
            if (drawableRes != -1) {
                Drawable drawableFest = mContext.getResources().getDrawable(drawableRes);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon
                // is sized here to 15 by 14 dp, with 4 dp of padding, before it is attached.
                drawableFest.setBounds(0, 0, ConvertUtils.dp2px(15), ConvertUtils.dp2px(14));
                tvName.setCompoundDrawablePadding(ConvertUtils.dp2px(4));
                tvName.setCompoundDrawables(drawableFest, null, null, null);
            } else {
                // Rows are recycled, so without this a tag with no icon would keep showing the
                // icon of a tag bound earlier to the same view.
                tvName.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
