/*
 * Maps feed items to row types and registers one item provider per row type for the home feed
 * list. The base adapter calls getViewType for each item and gets back one of the TYPE constants.
 * It then picks the registered provider whose viewType matches that constant to inflate and bind
 * the row.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;

import java.util.List;

public class HomeAdapter extends MultipleItemRvAdapter<BaseBean, BaseViewHolder> {

    public static final int TYPE_POST = 0;
    public static final int TYPE_RECOMMEND_MEMBER = 1;
    public static final int TYPE_RECOMMEND_TOPIC = 2;
    public static final int TYPE_PUBLISH_LOADING = 3;
    public static final int TYPE_TOPIC = 4;
    public static final int TYPE_PROMOTION_ONE = 5;
    public static final int TYPE_PROMOTION_TWO = 6;
    public static final int TYPE_SEARCH = 7;

    /**
     * The base adapter's finishInitialize runs after super(data) and is what triggers
     * registerItemProvider below, so the provider delegate is ready before any row is bound.
     */
    public HomeAdapter(@Nullable List<BaseBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(BaseBean feedBean) {
        if (feedBean instanceof  FeedBean){
            //0--动态、帖子，1--推荐用户，2--推荐帖子和社区，3--发布时的loading
            FeedBean bean = (FeedBean) feedBean;
            // getType must be non-null, because switching on a null String throws a
            // NullPointerException.
            switch (bean.getType()) {
                case "post":
                    if (bean.isTopic()){
                        return TYPE_POST;
                    }
                    return TYPE_POST;
                case "recommend_members":
                    return TYPE_RECOMMEND_MEMBER;
                case "recommend_topics":
                // Both recommendation kinds share one provider, so "recommend_topics" and
                // "recommend_hash_tags" render with the same row layout.
                case "recommend_hash_tags":
                    return TYPE_RECOMMEND_TOPIC;
                case "type_loading":
                    return TYPE_PUBLISH_LOADING;
                case "promotion":
                    // The promotion layout depends on whether a button is present: a promotion
                    // with a button maps to type 6, and one without a button maps to type 5.
                    if (bean.getPromotion().getButton() != null){
                        return TYPE_PROMOTION_TWO;
                    }else {
                        return TYPE_PROMOTION_ONE;
                    }
            }
        }
        // Items that are not FeedBean, and FeedBean types not listed above, fall back to the
        // recommended-member row.
        return TYPE_RECOMMEND_MEMBER;
    }

    @Override
    public void registerItemProvider() {
        // Each provider's viewType must equal one of the constants returned above; a returned type
        // with no matching provider has no layout to bind.
        mProviderDelegate.registerProvider(new HomePostItemProvider());
        mProviderDelegate.registerProvider(new HomeRecommendMemberItemProvider());
        mProviderDelegate.registerProvider(new HomeRecommendTopicItemProvider());
        mProviderDelegate.registerProvider(new HomeLoadingItemProvider());
        mProviderDelegate.registerProvider(new HomePromotionOneAdapter());
        mProviderDelegate.registerProvider(new HomePromotionTwoAdapter());
    }
}
