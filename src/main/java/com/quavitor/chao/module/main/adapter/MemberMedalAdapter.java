/*
 * Shows a row of medal icons: each row uses the profile medal layout and loads the medal's icon
 * path into it as a thumbnail.
 */
package com.quavitor.chao.module.main.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MedalBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class MemberMedalAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public MemberMedalAdapter(List data) {
        super(R.layout.item_profile_medal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        // Tagging the row with its item lets code that holds only the view get the bean back.
        helper.itemView.setTag(item);
        ImageView ivMedal = helper.getView(R.id.ivMedal);
        // Every item must be a MedalBean, because any other BaseBean in the list fails this cast.
        MedalBean bean = (MedalBean) item;
        MyImageLoader.loadThumb(bean.getIcon_img_path(), ivMedal);
    }
}
