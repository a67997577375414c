package com.quavitor.chao.module.post.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;

import java.util.List;

/**
 * Comment rows of the comment lists, bound like the comments of the post detail (CommentHolder):
 * section title, author, time, text, like state and the first reply. Avatar, like and reply taps
 * reach the fragment's onItemChildClick. Items that are not CommentsBean are left blank.
 */
public class CommentListAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    public CommentListAdapter(@Nullable List data) {
        super(R.layout.layout_detail_comment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        if (!(item instanceof CommentsBean)) {
            return;
        }
        CommentsBean comment = (CommentsBean) item;

        TextView tvSection = helper.getView(R.id.tvSection);
        // The section title shows only on the first comment of a group.
        if (TextUtils.isEmpty(comment.getShowSectionTitle())) {
            tvSection.setVisibility(View.GONE);
        } else {
            tvSection.setText(comment.getShowSectionTitle());
            tvSection.setVisibility(View.VISIBLE);
        }

        BGABadgeMyImageView ivAvatar = helper.getView(R.id.ivAvatar);
        AuthorBean author = comment.getAuthor();
        if (author != null) {
            helper.setText(R.id.tvTitle, author.getName());
            MyImageLoader.loadCircle(author.getAvatar_url(), ivAvatar, 96, 96);
            BadgeManager.showAvatarBadge(ivAvatar, author.isIs_verified());
        } else {
            helper.setText(R.id.tvTitle, "");
            ivAvatar.setImageDrawable(null);
            BadgeManager.showAvatarBadge(ivAvatar, false);
        }
        helper.setText(R.id.tvTime, " • " + TimeUtil.convertCommentTimeToString(comment.getCreated_at()));
        helper.setText(R.id.tvDesc, comment.getContent());

        // "共 5 条回复" and the first reply, only when the comment has replies.
        View layoutReply = helper.getView(R.id.layoutReply);
        if (comment.getReply_count() > 0) {
            layoutReply.setVisibility(View.VISIBLE);
            helper.setText(R.id.tvReplyCount, String.format("共 %d 条回复", comment.getReply_count()));
            List<CommentsBean> replies = comment.getReply_comments();
            if (replies != null && !replies.isEmpty() && replies.get(0).getAuthor() != null) {
                CommentsBean reply = replies.get(0);
                helper.setText(R.id.tvReply, reply.getAuthor().getName() + ":" + reply.getContent());
            } else {
                helper.setText(R.id.tvReply, "");
            }
        } else {
            layoutReply.setVisibility(View.GONE);
        }

        // A liked comment loads the cancel animation so the next tap plays the unlike, and the
        // other way round; both rest on their first frame.
        LottieAnimationView lottieLike = helper.getView(R.id.lottieLike);
        lottieLike.setAnimation(comment.isIs_like() ? "likeTapCanncel_waterwall.json" : "likeTap_waterwall.json");
        lottieLike.setProgress(0);
        helper.setText(R.id.tvLikeCount, comment.getLike_count() > 0 ? "" + comment.getLike_count() : "");

        helper.addOnClickListener(R.id.layoutReply, R.id.ivAvatar, R.id.layoutLike);
    }
}
