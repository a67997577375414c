/*
 * Binds keyword suggestions for a search box, each one a SearchSuggestBean cast from the list
 * item. A suggestion with a positive count and a source type shows a right-hand count label built
 * from that type; otherwise the label is hidden and the image button shows in its place.
 */
package com.quavitor.chao.module.search.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.SearchSuggestBean;

import java.util.List;

public class SuggestAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {
    public SuggestAdapter(List data) {
        super(R.layout.item_search_suggest, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        TextView tv = helper.getView(R.id.tv);
        TextView tvRight = helper.getView(R.id.tvRight);
        ImageButton ibRight = helper.getView(R.id.ibRight);
        SearchSuggestBean data = (SearchSuggestBean) item;
        tv.setText(data.getText());
        // Both visibilities are set in each branch, so exactly one of tvRight and ibRight is
        // visible. For example, count 5 with type "member" gives "5个相关用户"; a type outside the four
        // cases leaves descTxt null, which TextView shows as empty text.
        if (data.getCount() > 0 && !TextUtils.isEmpty(data.getSource_type())) {
            String descTxt = null;
            switch (data.getSource_type()) {
                case "hash_tag":
                    descTxt = String.format("%d个相关话题",data.getCount());
                    break;
                case "member":
                    descTxt = String.format("%d个相关用户", data.getCount());
                    break;
                case "location":
                    descTxt = String.format("%d个地理位置",data.getCount());
                    break;
                case "post":
                    descTxt = String.format("%d篇帖子", data.getCount());
                    break;
            }
            tvRight.setText(descTxt);
            tvRight.setVisibility(View.VISIBLE);
            ibRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.GONE);
            ibRight.setVisibility(View.VISIBLE);
        }
    }
}
