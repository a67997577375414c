/*
 * Binds member rows of the tag list: a circular avatar with a badge flag, the member's name, and a
 * description built from the member's token with separator dots that getToken inserts.
 */
package com.quavitor.chao.module.editor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.BadgeManager;

class MemberTagItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return TagListAdapter.TYPE_COMMON;
    }

    @Override
    public int layout() {
        return R.layout.item_editor_tag_member;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean item, int position) {
        helper.itemView.setTag(item);
        ImageView avatarView= helper.getView(R.id.ivAvatar);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);
        MembersBean bean = (MembersBean) item;
        // The avatar is requested at 96 by 96, then given its badge state from isIs_verified.
        MyImageLoader.loadCircle(bean.getAvatar_url(), avatarView, 96, 96);
        BadgeManager.showAvatarBadge(avatarView, bean.isIs_verified());
        tvTitle.setText(bean.getName());
        tvDesc.setText(String.format("%s • 已关注", getToken(bean.getToken())));

    }

    /**
     * Inserts '·' before the characters at index 3 and 6: "123456789" gives "123·456·789", "12345"
     * gives "123·45", and three or fewer characters come back unchanged. A null argument throws
     * NullPointerException at length().
     */
    public StringBuilder getToken(String user_id) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < user_id.length(); i++) {
            char c = user_id.charAt(i);
            if (i == 3 || i == 6) {
                sb.append('·');
            }
            sb.append(c);
        }
        return sb;
    }
}
