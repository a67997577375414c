/*
 * Explore screen whose tabs are content categories, each backed by a list fragment in a pager.
 * loadData puts a single default "精选" category into mCategoryBeans when the list is empty.
 * loadDataLazy builds tabs from that list and then requests categories from the feed service. A
 * successful reply appends the new categories and rebuilds every tab and page through
 * initSmartTab. Tab views come from createTabView, and the selected tab's text grows whenever the
 * page changes. The search field and add button only show a warning toast, and videos pause when
 * the fragment goes invisible or pauses.
 */
package com.quavitor.chao.module.main.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.CategoryBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.FeedService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.module.explore.fragment.ExploreList2Fragment;
import com.quavitor.chao.module.search.SearchActivity;
import com.quavitor.chao.widget.video.MyVideoManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends BaseFragment implements SmartTabLayout.TabProvider {


    /**
     * Id given to the locally created default category in loadData.
     */
    public static final String ID_DEFAULT_CATE = "ID_DEFAULT_CATE";

    /**
     * Tab text sizes in sp: unselected tabs use 16 and the selected tab uses 18.
     */
    public static final int SIZE_SP_TEXT = 16;
    public static final int SIZE_SP_TEXT_SELECTED = 18;

    @BindView(R.id.etSearch)
    AppCompatEditText etSearch;
    @BindView(R.id.ibAdd)
    ImageButton ibAdd;
    @BindView(R.id.layoutSearch)
    LinearLayout layoutSearch;
    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    List<Fragment> mFragments;


    List<CategoryBean> mCategoryBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore;
    }

    @Override
    protected void initViews(Bundle view) {
        // Passing null returns at once, so no tabs exist until loadDataLazy or reqCategory
        // supplies categories.
        initSmartTab(null);


        //搜索
        initEdit();

        ibAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ToastUtil.showWarn("Coming soon!!");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    private void initEdit() {
        etSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the down event keeps it from the text field's own touch handling; the
                // tap shows a toast instead.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ToastUtil.showWarn("Coming soon!!");
                    return true;
                }
                return false;
            }
        });

        // A hidden cursor and cleared focus leave the field looking inactive.
        etSearch.setCursorVisible(false);

        etSearch.clearFocus();
    }

    @Override
    protected void loadDataLazy() {
        // Builds tabs from the categories held now, then fetches the server list, whose reply
        // rebuilds them.
        initSmartTab(mCategoryBeans);
        reqCategory();
    }

    @Override
    protected void loadData() {
        super.loadData();
        //数据是空
        if (mCategoryBeans == null) {
            mCategoryBeans = new ArrayList<>();
        }


        //如果空的话，给分类里加一个精选
        if (mCategoryBeans.size() == 0) {
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.setId(ID_DEFAULT_CATE);
            categoryBean.setName("精选");
            mCategoryBeans.add(categoryBean);


        }


    }


    private void initSmartTab(List<CategoryBean> data) {
        if (data == null) return;

        // This fragment's createTabView supplies each tab's view.
        mSmartTabLayout.setCustomTabView(this);


        ArrayList<String> filterNames = new ArrayList<>();
        // Each call builds a fresh fragment list and adapter, one page per category with the
        // category name as its title.
        mFragments = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            Fragment fragment = ExploreList2Fragment.newInstance(data.get(i));
            mFragments.add(fragment);
            filterNames.add(data.get(i).getName());

        }


        //标签栏
        TabFragmentAdapter mTabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments, filterNames.toArray(new String[0]));
        viewPager.setAdapter(mTabFragmentAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        //关联到VP
        mSmartTabLayout.setViewPager(viewPager);

        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);

                // Every tab is visited so the previously selected one shrinks back. For example,
                // with three tabs, selecting position 1 sets tab 1 to 18 sp and tabs 0 and 2 to 16
                // sp.
                int count = mTabFragmentAdapter.getCount();

                for (int i = 0; i < count; i++) {

                    // Each tab view is the item_explore_tab layout from createTabView, so its
                    // TextView has the id tv.
                    TextView tv = (TextView) mSmartTabLayout.getTabAt(i).findViewById(R.id.tv);

                    if (position == i) {
                        tv.setTextSize(SIZE_SP_TEXT_SELECTED);

                    } else {
                        tv.setTextSize(SIZE_SP_TEXT);
                    }

                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public static class TabFragmentAdapter extends FragmentPagerAdapter {
        protected List<Fragment> mFragmentList;
        protected String[] mTitles;

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            // A null list becomes empty, giving a count of zero; titles are not checked and need
            // an entry for each fragment.
            mFragmentList = fragments == null ? new ArrayList<Fragment>() : fragments;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        // Forces pages to be recreated whenever the adapter is notified of a change
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }


    private FragmentManager getSupportFragmentManager() {
        // The child manager ties the category pages to this fragment's lifecycle.
        return getChildFragmentManager();

    }


    /**
     * On success, a non-empty category list is appended after the categories already held and all
     * tabs are rebuilt. An empty or null list still rebuilds the tabs from the held ones. On
     * failure only a warning toast is shown and the existing tabs remain.
     */
    void reqCategory() {
        HttpManager.getInstance().createApi(FeedService.class)
                .navCategories()
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<FeedResponse<List<CategoryBean>>>() {
                    @Override
                    public void accept(FeedResponse<List<CategoryBean>> response) throws Exception {
                        List<CategoryBean> data = response.data;
                        if (data != null && data.size() > 0) {
                            mCategoryBeans.addAll(data);
                        }

                        //布置smarttab
                        initSmartTab(mCategoryBeans);


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showWarn("加载分类失败");
                    }
                });
    }


    @Override
    public View createTabView(ViewGroup viewGroup, int position, PagerAdapter adapter) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        View tabView = inflater.inflate(R.layout.item_explore_tab, viewGroup, false);

        TextView mTv = (TextView) tabView.findViewById(R.id.tv);
        mTv.setText(adapter.getPageTitle(position));
        // Comparing with the pager's current page gives the tab that is selected at build time the
        // larger size from the start.
        int index = viewPager.getCurrentItem();

        if (position == index) {
            mTv.setTextSize(SIZE_SP_TEXT_SELECTED);
        } else {
            mTv.setTextSize(SIZE_SP_TEXT);
        }
        return tabView;
    }


    @OnClick(R.id.ibSearch)
    public void onClick() {
        toNext(SearchActivity.class);

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Videos are paused both here and in onPause, so playback stops whichever of the two
        // events arrives.
        MyVideoManager.getInstance().pauseAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyVideoManager.getInstance().pauseAll();
    }

}
