/*
 * Binds a comment onto a row with an optional section header, the author's avatar, name and badge,
 * a formatted time, the content, a preview of the first reply with the reply total, and a like
 * animation with a count. doUpdate casts the bean to CommentsBean and sets each view for both
 * present and absent values, so recycled rows carry nothing over. It ends by registering the reply
 * block, the avatar and the like layout as clickable children.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.base.util.TimeUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;

public class CommentHolder extends BaseHolder {
    @BindView(R.id.tvSection)
    TextView tvSection;
    @BindView(R.id.ivAvatar)
    BGABadgeMyImageView ivAvatar;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvTime)
    AppCompatTextView tvTime;
    @BindView(R.id.tvLikeCount)
    TextView tvLikeCount;
    @BindView(R.id.lottieLike)
    LottieAnimationView lottieLike;
    @BindView(R.id.layoutLike)
    LinearLayout layoutLike;
    @BindView(R.id.tvDesc)
    AppCompatTextView tvDesc;
    @BindView(R.id.tvReply)
    TextView tvReply;
    @BindView(R.id.tvReplyCount)
    TextView tvReplyCount;
    @BindView(R.id.layoutReply)
    LinearLayout layoutReply;


    public CommentHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void doUpdate(BaseBean data, int position) {
        if (data == null) {
            return;
        }
        // Unchecked downcast: any other bean type throws ClassCastException.
        CommentsBean comments = (CommentsBean) data;
        // The header is shown only for a non-empty section title and is hidden otherwise.
        if (TextUtils.isEmpty(comments.getShowSectionTitle())) {
            tvSection.setVisibility(View.GONE);
        } else {
            tvSection.setText(comments.getShowSectionTitle());
            tvSection.setVisibility(View.VISIBLE);
        }
        if (comments.getAuthor() != null) {
            String name = comments.getAuthor().getName();
            tvTitle.setText(name);
            AuthorBean authorBean = comments.getAuthor();
            MyImageLoader.loadCircle(authorBean.getAvatar_url(), ivAvatar, 96, 96);
            BadgeManager.showAvatarBadge(ivAvatar, authorBean.isIs_verified());
        } else {
            tvTitle.setText("");
            ivAvatar.setImageDrawable(null);
            BadgeManager.showAvatarBadge(ivAvatar, false);
        }
        // A spaced bullet is placed before the formatted creation time.
        tvTime.setText(" • " + TimeUtil.convertCommentTimeToString(comments.getCreated_at()));
        tvDesc.setText(comments.getContent());

        // The reply block is hidden unless reply_count is above zero. The preview reads
        // name:content from the first reply.
        if (comments.getReply_count() > 0) {
            layoutReply.setVisibility(View.VISIBLE);
            // The total fills the %d slot of the format string; a count of 3 puts 3 there.
            tvReplyCount.setText(String.format("共 %d 条回复", comments.getReply_count()));
            // If reply_comments is null or empty, or the first reply has no author, the exception
            // is logged and tvReply is cleared.
            try {
                CommentsBean replyBean = comments.getReply_comments().get(0);
                String text = replyBean.getAuthor().getName() + ":" + replyBean.getContent();
                tvReply.setText(text);
            } catch (Exception e) {
                tvReply.setText("");
                e.printStackTrace();
            }
        } else {
            layoutReply.setVisibility(View.GONE);
        }

        // Only the animation choice depends on is_like. setProgress(0) parks it at its first
        // frame, and nothing here plays it.
        if (comments.isIs_like()) {
            lottieLike.setAnimation("likeTapCanncel_waterwall.json");
            lottieLike.setProgress(0);
        } else {
            lottieLike.setAnimation("likeTap_waterwall.json");
            lottieLike.setProgress(0);
        }

        // A count of zero or below shows empty text instead of 0. Unlike the card, this view stays
        // visible.
        if (comments.getLike_count() > 0) {
            tvLikeCount.setText("" + comments.getLike_count());
        } else {
            tvLikeCount.setText("");
        }

        // All three ids are recorded and made clickable on every bind; the ordered set keeps one
        // entry per id.
        addOnClickListener(R.id.layoutReply, R.id.ivAvatar, R.id.layoutLike);
    }

}
