/*
 * Binds one member row: a round avatar with a verified badge, the name, a dotted token, an
 * optional medal and a follow button styled from the relation value. Taps on the button reach the
 * list fragment's onItemChildClick, which chooses follow or unfollow from that same relation.
 */
package com.quavitor.chao.module.search.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;
import com.quavitor.chao.common.CommonUtils;

class SearchMemberProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return SearchListAdapter.TYPE_MEMBER;
    }

    @Override
    public int layout() {
        return R.layout.item_search_member;
    }

    @Override
    public void convert(BaseViewHolder helper,final BaseBean bean, int position) {
        helper.itemView.setTag(bean);

        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        ImageView ivMedal = helper.getView(R.id.ivMedal);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);
        Button btnFollow = helper.getView(R.id.btnFollow);
        // Without this registration, taps on the follow button would not be delivered as child
        // clicks.
        helper.addOnClickListener(R.id.btnFollow);

        MembersBean data = (MembersBean) bean;

        MyImageLoader.loadCircle(data.getAvatar_url(), ivAvatar,96, 96);
        BadgeManager.showAvatarBadge(ivAvatar, data.isIs_verified());
        tvTitle.setText(data.getName());
        tvDesc.setText(String.format("%s",getToken(data.getToken())));
        // The medal is hidden when there is no widget and shown again otherwise, so a reused row
        // does not keep the previous member's visibility.
        if (data.getWidget()==null){
            ivMedal.setVisibility(View.GONE);
        }else {
            MyImageLoader.loadThumb(data.getWidget().getIcon_img_path(),ivMedal);
            ivMedal.setVisibility(View.VISIBLE);
        }
        CommonUtils.setRelationButton(btnFollow, data.getRelation());
    }

    // Inserts a middle dot after the 3rd and 6th characters
    public StringBuilder getToken(String token){
        StringBuilder sb = new StringBuilder();
        String code = "·";
        for (int i = 0; i < token.length(); i++) {
            char cc = token.charAt(i);
            if (i == 3 || i == 6) {
                sb.append(code);
            }
            sb.append(cc);
        }
        return sb;
    }
}
