/*
 * Binds a member search row with a circular avatar carrying a verification badge, the member's
 * name, a dotted form of the member's token, and an optional medal icon from the member's widget.
 * The follow button is registered as a child click but then hidden, so it never shows in this
 * list.
 */
package com.quavitor.chao.module.editor.adapter;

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

class EditorMemberProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {



    @Override
    public void convert(BaseViewHolder helper, final BaseBean item, int position) {
        helper.itemView.setTag(item);
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        ImageView ivMedal = helper.getView(R.id.ivMedal);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        TextView tvDesc = helper.getView(R.id.tvDesc);
        Button btnFollow = helper.getView(R.id.btnFollow);

        helper.addOnClickListener(R.id.btnFollow);

        MembersBean bean = (MembersBean) item;
        //加载头像
        MyImageLoader.loadCircle(bean.getAvatar_url(), ivAvatar, 96, 96);
        BadgeManager.showAvatarBadge(ivAvatar, bean.isIs_verified());
        //匿称
        tvTitle.setText(bean.getName());
        // getToken inserts the separators, and the format call turns its StringBuilder into a
        // String.
        tvDesc.setText(String.format("%s", getToken(bean.getToken())));
        // No widget means no medal. The icon is hidden so the row does not keep a recycled row's
        // medal image.
        if (bean.getWidget() == null) {
            ivMedal.setVisibility(View.GONE);
        } else {
            MyImageLoader.loadThumb(bean.getWidget().getIcon_img_path(), ivMedal);
            ivMedal.setVisibility(View.VISIBLE);
        }
        btnFollow.setVisibility(View.GONE);
    }

    /**
     * Puts a middle dot before the characters at index 3 and 6. For example, "123456789" becomes
     * "123·456·789", "12345" becomes "123·45", and tokens of three characters or fewer come back
     * unchanged. token must be non-null.
     */
    public StringBuilder getToken(String token) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            if (i == 3 || i == 6) {
                sb.append('·');
            }
            sb.append(c);
        }
        return sb;
    }

    @Override
    public int viewType() {
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.item_search_member;
    }

}
