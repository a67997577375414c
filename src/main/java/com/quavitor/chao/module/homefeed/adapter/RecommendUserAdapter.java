/*
 * Binds recommended-member cards into item_item_member. Each card shows a background image, a
 * white-bordered circular avatar, the name, an optional medal, the reason the member is
 * recommended, and up to three avatars of related members. The follow button is styled by
 * CommonUtils from the relation value. Taps on follow and dislike go to the adapter's child-click
 * listener.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.CommonUtils;

import java.util.List;

public class RecommendUserAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {


    public RecommendUserAdapter(List data) {
        // Every item must be a MembersBean, because convert casts to it.
        super(R.layout.item_item_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        helper.itemView.setTag(item);
        final ImageView itemImageView = helper.getView(R.id.ivBg);
        final ImageView itemAvatarView = helper.getView(R.id.ivAvatar);
        final TextView itemNameView = helper.getView(R.id.tvName);
        final ImageView itemMedalView = helper.getView(R.id.ivMedal);
        final TextView descView = helper.getView(R.id.tvDesc);
        final LinearLayout avatarLayoutView = helper.getView(R.id.avaterLayout);
        final ImageView avatar1View = helper.getView(R.id.ivAvater1);
        final ImageView avatar2View = helper.getView(R.id.ivAvater2);
        final ImageView avatar3View = helper.getView(R.id.ivAvater3);
        final Button relationBtn = helper.getView(R.id.btnFollow);
        helper.addOnClickListener(R.id.btnFollow);
        helper.addOnClickListener(R.id.ivDislike);


        final MembersBean model = (MembersBean) item;
        MyImageLoader.load(model.getBackground_url(), itemImageView,480,264);
        // The avatar is a 258 by 258 circle with a white 2f border; the small related-member
        // avatars below use 48 by 48 with a 1f border.
        MyImageLoader.loadCircleBorder(model.getAvatar_url(), itemAvatarView,258,258,2f,ColorUtils.getColor(R.color.white));
        itemNameView.setText(model.getName());
        // With no widget the medal is hidden, so a recycled card cannot show the previous member's
        // medal.
        if (model.getWidget() == null) {
            itemMedalView.setVisibility(View.GONE);
        } else {
            itemMedalView.setVisibility(View.VISIBLE);
            MyImageLoader.loadThumb(model.getWidget().getIcon_img_path(), itemMedalView);
        }

        // The recommendation reason supplies both the description and the related members; without
        // a reason the description is cleared and the avatar strip hidden.
        if(model.getRecommend_reason()!=null){
            descView.setText(model.getRecommend_reason().getDescription());
            List<MembersBean> memberList = model.getRecommend_reason().getMembers();
            if(memberList!=null&&memberList.size()>0){
                avatarLayoutView.setVisibility(View.VISIBLE);
                // Only the first three members are shown. A list of 5 fills all three slots; a
                // list of 2 fills two and hides the third; a list of 1 shows only the first slot.
                if(memberList.size()>=3){
                    avatar1View.setVisibility(View.VISIBLE);
                    avatar2View.setVisibility(View.VISIBLE);
                    avatar3View.setVisibility(View.VISIBLE);
                    MyImageLoader.loadCircleBorder(memberList.get(0).getAvatar_url(),avatar1View,48,48,1f,ColorUtils.getColor(R.color.white));
                    MyImageLoader.loadCircleBorder(memberList.get(1).getAvatar_url(),avatar2View,48,48,1f,ColorUtils.getColor(R.color.white));
                    MyImageLoader.loadCircleBorder(memberList.get(2).getAvatar_url(),avatar3View,48,48,1f,ColorUtils.getColor(R.color.white));
                }else if(memberList.size()==2){
                    avatar1View.setVisibility(View.VISIBLE);
                    avatar2View.setVisibility(View.VISIBLE);
                    avatar3View.setVisibility(View.GONE);
                    MyImageLoader.loadCircleBorder(memberList.get(0).getAvatar_url(),avatar1View,48,48,1f,ColorUtils.getColor(R.color.white));
                    MyImageLoader.loadCircleBorder(memberList.get(1).getAvatar_url(),avatar2View,48,48,1f,ColorUtils.getColor(R.color.white));
                }else if(memberList.size()==1){
                    avatar1View.setVisibility(View.VISIBLE);
                    avatar2View.setVisibility(View.GONE);
                    avatar3View.setVisibility(View.GONE);
                    MyImageLoader.loadCircleBorder(memberList.get(0).getAvatar_url(),avatar1View,48,48,1f,ColorUtils.getColor(R.color.white));
                }
            }else{
                avatarLayoutView.setVisibility(View.GONE);
            }

        }else{
            descView.setText("");
            avatarLayoutView.setVisibility(View.GONE);
        }
        // Here the shared CommonUtils helper styles the button, unlike the two topic adapters,
        // which have their own setRelationButton.
        CommonUtils.setRelationButton(relationBtn,model.getRelation());
    }



}
