/*
 * Binds the top-ranked members of a topic. Each row casts its item to MembersBean, loads the
 * avatar as a bordered circle and sets a rank badge, with both the border and the badge chosen by
 * the row's adapter position. Positions 0, 1 and 2 each get their own border color and badge, and
 * any later position falls through the switch with neither set.
 */
package com.quavitor.chao.module.tag.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;

import java.util.List;

public class TopicTopPlayerAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public TopicTopPlayerAdapter(List data) {
        super(R.layout.item_topic_creator, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {

        // Tagging the row with its item lets a click handler fetch the member from the view.
        helper.itemView.setTag(item);
        ImageView ivPlayer = helper.getView(R.id.ivPlayer);
        ImageView ivPlayerIcon = helper.getView(R.id.ivPlayerIcon);

        MembersBean bean = (MembersBean) item;
        // Rank comes from the adapter position, so the list must already be ordered with the top
        // member first. The three cases share the size 96 by 96 and border width 2f and differ
        // only in color string and badge drawable.
        switch (helper.getPosition()) {
            case 0:
                MyImageLoader.loadCircleBorder(bean.getAvatar_url(), ivPlayer
                        , 96, 96, 2f
                        , ColorUtils.string2Int("#FFEA4E"));
                ivPlayerIcon.setImageResource(R.drawable.ic_first_onboard_topic);
                break;
            case 1:
                MyImageLoader.loadCircleBorder(bean.getAvatar_url(), ivPlayer
                        , 96, 96, 2f
                        , ColorUtils.string2Int("#F3F3F3"));
                ivPlayerIcon.setImageResource(R.drawable.ic_second_onboard_topic);
                break;
            case 2:
                MyImageLoader.loadCircleBorder(bean.getAvatar_url(), ivPlayer
                        , 96, 96, 2f
                        , ColorUtils.string2Int("#F5CA34"));
                ivPlayerIcon.setImageResource(R.drawable.ic_third_onboard_topic);
                break;
        }

    }
}
