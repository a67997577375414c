/*
 * Holds a row that binds no views; doUpdate ignores its bean and position, so the row shows its
 * layout as inflated.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.NonNull;
import android.view.View;

import com.quavitor.chao.base.api.model.BaseBean;

public class RecommendHolder extends BaseHolder {

    public RecommendHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void doUpdate(BaseBean bean, int position) {
    }
}
