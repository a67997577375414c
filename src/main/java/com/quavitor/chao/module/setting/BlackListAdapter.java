/*
 * Draws each row of the blocked-member list from a ProfileBean: a circular avatar with a
 * verification badge, the name, the headline, and a button whose label and background follow the
 * member's relation code. The declared item type is BaseBean, but convert casts each item to
 * ProfileBean. A list item of any other type therefore throws ClassCastException.
 */
package com.quavitor.chao.module.setting;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;

import java.util.List;

public class BlackListAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public BlackListAdapter(List data) {
        super(R.layout.item_blacklist, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {

        // The row view is tagged with its bound item, so code holding only the view can read the
        // item back.
        helper.itemView.setTag(item);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvName = helper.getView(R.id.tvName);
        TextView tvDes = helper.getView(R.id.tvDes);
        Button btnRelieve = helper.getView(R.id.btnRelieve);

        // Registering the button as a child click sends its taps to onItemChildClick rather than
        // to onItemClick.
        helper.addOnClickListener(R.id.btnRelieve);

        ProfileBean profileBean = (ProfileBean) item;

        // The avatar is loaded as a circle at 120 by 120.
        MyImageLoader.loadCircle(profileBean.getAvatar_url(), ivAvatar, 120, 120);
        BadgeManager.showAvatarBadge(ivAvatar, profileBean.isIs_verified());
        tvName.setText(profileBean.getName());
        tvDes.setText(profileBean.getHeadline());

        setRelationButton(btnRelieve, profileBean.getRelation());
    }

    public void setRelationButton(Button mBtnRelation, int relationInt) {
        // Only code 5 shows the unblock label and background. Any other value, including the 0 set
        // after unBlock, shows the block label. Text is white in both cases.
        if (relationInt == 5) {
            mBtnRelation.setText("解除拉黑");
            mBtnRelation.setBackgroundResource(R.drawable.shape_unblock_bg);
            mBtnRelation.setTextColor(ColorUtils.getColor(R.color.white));
        } else {
            mBtnRelation.setText("拉黑");
            mBtnRelation.setBackgroundResource(R.drawable.shape_topic_unfollow_bg);
            mBtnRelation.setTextColor(ColorUtils.getColor(R.color.white));
        }
    }
}
