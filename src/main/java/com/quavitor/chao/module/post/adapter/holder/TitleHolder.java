/*
 * Shows a section title, an optional count and a divider line for a TitleBean row.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.module.editor.model.TitleBean;

public class TitleHolder extends BaseHolder {
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvSubtitle)
    TextView tvSubtitle;

    @BindView(R.id.viewLine)
    View viewLine;


    public TitleHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void doUpdate(BaseBean bean, int position) {

        if (bean == null) {
            return;
        }

        // Any non-null bean must be a TitleBean, or this cast throws.
        TitleBean item = (TitleBean) bean;

        tvTitle.setText(item.getText());

        // A positive count shows as digits, so 12 becomes "12"; zero or a negative count clears
        // the subtitle, so a reused row keeps no old number.
        if (item.getCount() > 0) {
            tvSubtitle.setText("" + item.getCount());
        } else {
            tvSubtitle.setText("");
        }


        // The line is hidden for one fixed title and shown for every other one; INVISIBLE keeps
        // its space, so the row height stays the same.
        if (!"相关推荐".equals(item.getText())) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.INVISIBLE);
        }

    }


}
