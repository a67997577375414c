/*
 * Feeds a ViewPager with one page per local media item. Each page inflates a layout and loads the
 * item's cover, or its raw file when there is no cover, into an image view with 12 dp rounded
 * corners. A play icon is shown only for videos. The page view itself is the key object returned
 * to the pager, so destroyItem removes it directly and isViewFromObject compares by identity.
 */
package com.quavitor.chao.module.editor.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.base.widget.image.glide.GlideApp;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditImageAdapter extends PagerAdapter {

    private Activity mActivity;
    /**
     * The adapter keeps the list it is given, so getCount and instantiateItem read that same list.
     */
    private List<LocalMediaBean> mData;

    public EditImageAdapter(@Nullable Activity activity, @NotNull List<LocalMediaBean> data) {
        mActivity = activity;
        mData = data;
    }

    /**
     * 1.返回要显示的条目内容, 创建条目
     *
     * @param container ViewPager
     * @param position  当前要显示条目的位置
     * @return 返回当前条目要显示的对象
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mActivity, R.layout.item_editor_edit_image, null);
        ImageView iv = view.findViewById(R.id.iv);
        LocalMediaBean localMediaBean = mData.get(position);
        // A cover image is preferred. When coverPath is null or empty the raw file path is loaded
        // instead; for example, a photo with no cover shows its rawFilePath.
        String url = localMediaBean.coverPath;
        if (TextUtils.isEmpty(url)) {
            url = localMediaBean.rawFilePath;
        }
        // The load is bound to the image view's context, and the cross-fade smooths the change
        // from a blank view to the loaded image.
        GlideApp.with(iv.getContext())
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().transform(new RoundedCorners(ConvertUtils.dp2px(12))))
                .into(iv);
        ImageView ivPlay = view.findViewById(R.id.ivPlay);
        // A photo sets the play icon to GONE, so only video pages show the overlay.
        if (localMediaBean.isVideo) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }
        // 添加到容器
        container.addView(view);
        // 返回给框架, 当前条目要显示的对象
        return view;
    }


    /**
     * 2.销毁条目
     *
     * @param container ViewPager
     * @param position  要销毁的位置
     * @param object    要销毁的对象
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the page view that instantiateItem returned, so casting and removing it
        // detaches exactly that page.
        container.removeView((View) object);
    }

    /**
     * 3.判断视图是否与instantiateItem()方法返回的对象对应
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 4.指定Adapter中条目的个数
     */
    @Override
    public int getCount() {
        return mData.size();
    }

}
