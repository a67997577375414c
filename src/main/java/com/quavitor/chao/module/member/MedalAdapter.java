/*
 * Renders each medal as a grid cell from item_medal. A cell shows the icon, a lock overlay when
 * the medal is not active, a selected marker when it is flagged as widget, and the title.
 */
package com.quavitor.chao.module.member;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MedalBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class MedalAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {


    /**
     * Takes a raw List so callers can pass List<MedalBean>; every element must be a MedalBean,
     * because convert casts each item.
     */
    public MedalAdapter(List data) {
        super(R.layout.item_medal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        // The bean is stored as the cell's tag so code holding only the view can reach it.
        helper.itemView.setTag(item);
        ImageView ivMedal = helper.getView(R.id.ivMedal);
        ImageView ivMedalLock = helper.getView(R.id.ivMedalLock);
        ImageView ivMedalSelected = helper.getView(R.id.ivMedalSelected);
        TextView tvMedal = helper.getView(R.id.tvMedal);
        MedalBean bean = (MedalBean) item;
        MyImageLoader.loadLarge(bean.getIcon_img_path(), ivMedal);
        // Lock and marker are hidden with GONE rather than INVISIBLE, so a hidden overlay takes no
        // space in the cell.
        ivMedalLock.setVisibility(bean.isIs_active() ? View.GONE : View.VISIBLE);
        ivMedalSelected.setVisibility(bean.isIs_widget() ? View.VISIBLE : View.GONE);
        tvMedal.setText(bean.getTitle());
    }
}
