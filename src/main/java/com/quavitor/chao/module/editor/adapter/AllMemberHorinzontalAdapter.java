/*
 * Binds each member in a horizontal strip: the avatar is loaded as a circle at 258 by 258 pixels
 * and the name is set. Every item is cast to MembersBean, so the list must hold only members.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class AllMemberHorinzontalAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public AllMemberHorinzontalAdapter(List data) {
        super(R.layout.item_item_all_tag_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        // Storing the bean as the view's tag lets code that holds only the item view get the bound
        // member back.
        helper.itemView.setTag(item);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        MembersBean bean = (MembersBean) item;
        MyImageLoader.loadCircle(bean.getAvatar_url(), ivAvatar, 258, 258);
        tvName.setText(bean.getName());
    }

}
