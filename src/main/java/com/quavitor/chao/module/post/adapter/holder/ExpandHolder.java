/*
 * Shows the text of an ExpandBean as the row's title.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.module.post.model.ExpandBean;

public class ExpandHolder extends BaseHolder {

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public ExpandHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void doUpdate(BaseBean bean, int position) {
        if (bean == null) {
            return;
        }

        // Any non-null bean must be an ExpandBean, or this cast throws ClassCastException.
        ExpandBean data = (ExpandBean) bean;

        tvTitle.setText(data.getText());
    }
}
