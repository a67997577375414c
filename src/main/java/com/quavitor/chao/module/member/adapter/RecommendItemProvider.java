/*
 * Renders one member-recommendation row: an avatar with a verified badge, an optional medal, the
 * name, the recommendation reason and a follow button styled by relation. Clicks on the avatar,
 * follow button and close icon go to the adapter's child-click listener. A helper formats a string
 * by inserting separator dots.
 */
package com.quavitor.chao.module.member.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MemberRecommendBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;
import com.quavitor.chao.common.CommonUtils;

class RecommendItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {

    /**
     * Must match what RecommendListAdapter returns from getViewType, which is 0 for every item.
     */
    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.item_recommend_list;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        helper.itemView.setTag(item);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        ImageView ivMedal = helper.getView(R.id.ivMedal);
        TextView ivTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);
        Button btnFollow = helper.getView(R.id.btnFollow);
        helper.addOnClickListener(R.id.ivAvatar);
        helper.addOnClickListener(R.id.btnFollow);
        helper.addOnClickListener(R.id.ivClose);

        // Every item that reaches this provider is cast to MemberRecommendBean.
        MemberRecommendBean memberRecommendBean = (MemberRecommendBean) item;
        MembersBean member = memberRecommendBean.getMember();
        // A missing member clears the recycled row so the previous item's contents are not shown.
        if (member == null) {
            ivAvatar.setImageDrawable(null);
            BadgeManager.showAvatarBadge(ivAvatar, false);
            ivMedal.setVisibility(View.GONE);
            ivTitle.setText("");
            tvDesc.setText("");
            btnFollow.setVisibility(View.INVISIBLE);
            return;
        }
        MyImageLoader.loadCircle(member.getAvatar_url(), ivAvatar, 96, 96);
        BadgeManager.showAvatarBadge(ivAvatar, member.isIs_verified());
        ivTitle.setText(member.getName());
        tvDesc.setText(memberRecommendBean.getRecommend_reason());
        // The medal is set to GONE when the member has no widget, so a recycled row does not keep
        // another member's medal.
        if (member.getWidget() == null) {
            ivMedal.setVisibility(View.GONE);
        } else {
            MyImageLoader.loadThumb(member.getWidget().getIcon_img_path(), ivMedal);
            ivMedal.setVisibility(View.VISIBLE);
        }
        // Brings the button back after a null-member row made it invisible.
        btnFollow.setVisibility(View.VISIBLE);
        CommonUtils.setRelationButton(btnFollow, member.getRelation());
    }

    /**
     * Puts a dot before the characters at indexes 3 and 6, so "12345678" becomes "123·456·78";
     * strings of three characters or fewer come back unchanged.
     */
    public StringBuilder getToken(String mSearchContent) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mSearchContent.length(); i++) {
            char ch = mSearchContent.charAt(i);
            if (i == 3 || i == 6) {
                builder.append('·');//分割的点的样式自行定义
            }
            builder.append(ch);
        }
        return builder;
    }
}
