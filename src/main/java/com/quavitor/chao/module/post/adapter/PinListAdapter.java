/*
 * Binds each pin of a post into the shared comment item layout: the author's name, a round 96 by
 * 96 avatar with its verified badge, the time after a bullet, and the pin text. BaseQuickAdapter
 * calls convert for each bound row. Rows are reused, so when a pin has no author the name, the
 * avatar and the badge are cleared rather than left as they were.
 */
package com.quavitor.chao.module.post.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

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
 * Pin rows of a post (the server sends pins as comments): author, time and text. Pins are only
 * read here, so the comment row's section, like and reply parts stay hidden. Items that are not
 * CommentsBean are left blank.
 */
public class PinListAdapter extends BaseQuickAdapter<BaseBean, BaseViewHolder> {

    /**
     * Every pin uses the comment item layout, and the items of the raw list reach convert as
     * BaseBean.
     */
    public PinListAdapter(@Nullable List data) {
        super(R.layout.layout_detail_comment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseBean item) {
        // These are hidden before the type check, so a row that shows something other than a pin
        // also loses its section, like and reply parts.
        helper.getView(R.id.tvSection).setVisibility(View.GONE);
        helper.getView(R.id.layoutLike).setVisibility(View.GONE);
        helper.getView(R.id.layoutReply).setVisibility(View.GONE);
        if (!(item instanceof CommentsBean)) {
            return;
        }
        CommentsBean pin = (CommentsBean) item;

        AuthorBean author = pin.getAuthor();
        BGABadgeMyImageView ivAvatar = helper.getView(R.id.ivAvatar);
        // A row may be recycled, so both branches write the title, the avatar and the badge;
        // without the else branch a pin with no author would show the previous row's author.
        if (author != null) {
            helper.setText(R.id.tvTitle, author.getName());
            MyImageLoader.loadCircle(author.getAvatar_url(), ivAvatar, 96, 96);
            BadgeManager.showAvatarBadge(ivAvatar, author.isIs_verified());
        } else {
            helper.setText(R.id.tvTitle, "");
            ivAvatar.setImageDrawable(null);
            BadgeManager.showAvatarBadge(ivAvatar, false);
        }
        // The time goes after " • " to set it apart from the name; TimeUtil turns created_at into
        // the text shown.
        helper.setText(R.id.tvTime, " • " + TimeUtil.convertCommentTimeToString(pin.getCreated_at()));
        helper.setText(R.id.tvDesc, pin.getContent());
    }
}
