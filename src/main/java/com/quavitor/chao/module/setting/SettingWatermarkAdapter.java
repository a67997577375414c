/*
 * Renders each watermark position label as a row with a checkmark. The check is shown only on the
 * row whose adapter position equals the int stored under WATERMARK_POSITION. The default is 0, so
 * the first row is checked before any choice has been saved.
 */
package com.quavitor.chao.module.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;

import java.util.List;

public class SettingWatermarkAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public SettingWatermarkAdapter(List<String> data) {
        super(R.layout.item_setting_watermark, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Tags the row view with its label string.
        helper.itemView.setTag(item);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        ImageView ivCheck = helper.getView(R.id.ivCheck);
        tvTitle.setText(item);
        // The setting is read on every bind, so notifyDataSetChanged after a write is enough to
        // move the checkmark.
        int position = SPUtils.getInstance().getInt(WatermarkSettingActivity.WATERMARK_POSITION, 0);
        if (position == helper.getAdapterPosition()) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so row text does not shift when
            // the check moves.
            ivCheck.setVisibility(View.INVISIBLE);
        }
    }
}
