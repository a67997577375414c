/*
 * Shows the empty-comments row with the signed-in user's avatar beside the add-comment prompt. The
 * bean is only checked for null, and its contents are not read.
 */
package com.quavitor.chao.module.post.adapter.holder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.base.widget.image.MyImageView;
import com.quavitor.chao.module.account.LoginManager;

public class EmptyCommentHolder extends BaseHolder {

    @BindView(R.id.ivBlank)
    ImageView ivBlank;

    @BindView(R.id.tvNoComment)
    TextView tvNoComment;

    @BindView(R.id.ivMeAvatar)
    MyImageView ivMeAvatar;

    @BindView(R.id.tvAddComment)
    TextView tvAddComment;


    public EmptyCommentHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void doUpdate(BaseBean bean, int position) {
        if (bean == null) {
            return;
        }

        // The avatar comes from LoginManager, not from the bean.
        String mAvatar = LoginManager.getInstance().getAvatar();

        if (!TextUtils.isEmpty(mAvatar)) {
            // Any non-empty avatar string is loaded as a 96 by 96 circle; null or empty falls back
            // to the default drawable below.
            MyImageLoader.loadCircle(mAvatar, ivMeAvatar, 96, 96);
        } else {
            ivMeAvatar.setImageResource(R.drawable.avatar_default);  //默认图片
        }

        // Only the add-comment text is registered for clicks.
        addOnClickListener(R.id.tvAddComment);

    }


}
