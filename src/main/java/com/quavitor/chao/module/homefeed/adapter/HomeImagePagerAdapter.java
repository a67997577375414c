/*
 * Pages a list of media images for a ViewPager, building one square image view per position. Each
 * page also gets the tags stored with its media item. The adapter keeps the media list, which
 * update replaces in place. It also keeps the page the pager last reported as primary, so callers
 * can reach the page currently shown.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.base.widget.tag.RandomDragTagLayout;
import com.quavitor.chao.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<MediaBean> mData;
    /**
     * Holds the last page the pager reported through setPrimaryItem; it stays null until the pager
     * first calls that method.
     */
    private View mCurrentView;

    public HomeImagePagerAdapter(Context context, List<MediaBean> data) {
        mContext = context;
        mData = data;
    }

    public void update(List<MediaBean> data){
        // A null list from the constructor is replaced here, so update also works for an adapter
        // created without data.
        if (mData == null){
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This assumes a non-null list, either from the constructor or after at least one update
        // call.
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated with no parent, and the pager container adds it itself further
        // down.
        View inflate = View.inflate(mContext, R.layout.item_home_image, null);
        ImageView iv = inflate.findViewById(R.id.iv);
        View progressView = inflate.findViewById(R.id.progressView);
        String url = mData.get(position).getFeedShowUrl();
        // The image is square, sized to the screen width minus 24dp. For example, a 1080px screen
        // at density 3 gives 1080 − 72 = 1008, so the image loads at 1008×1008.
        int width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(24.0F);
        MyImageLoader.load(url, iv, width, width, progressView);
        container.addView(inflate);
        RandomDragTagLayout randomDragTagLayout = inflate.findViewById(R.id.mRandomDragTagLayout);
        addTag(randomDragTagLayout, mData.get(position).getTags());
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    public void addTag(RandomDragTagLayout randomDragTagLayout, List<TagsBean> data) {
        if (randomDragTagLayout == null){
            return;
        }
        if (data == null || data.size() <= 0){
            return;
        }
        for (TagsBean bean : data) {
            String name = bean.getName();
            // anchor_center must hold at least two values: index 0 is the horizontal position and
            // index 1 is the vertical position.
            float xPercent = bean.getAnchor_center().get(0);
            float yPercent = bean.getAnchor_center().get(1);
            // Style 0 places the tag facing left; any other style places it facing right.
            boolean leftDirection = bean.getStyle() == 0 ? true : false;
            Drawable tagDrawable = CommonUtils.getDrawableByType(bean.getType());
            randomDragTagLayout.addTagView(name, xPercent, yPercent, leftDirection, false, CommonUtils.getTagClickListener(bean), tagDrawable);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The ViewPager calls this with the page it treats as current, which getPrimaryItem then
        // returns.
        mCurrentView = (View) object;
    }

    public View getPrimaryItem(){
        return mCurrentView;
    }
}
