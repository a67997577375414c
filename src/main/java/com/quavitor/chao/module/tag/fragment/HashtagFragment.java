/*
 * Shows one hashtag's page: a collapsing header with the tag's name, cover, background and follow
 * button, above a ViewPager of two child feed fragments for the same tag. initViews reads
 * hashtag_id from the arguments, builds the pager, wires the app bar and subscribes to an
 * activity-scoped HashtagViewModel. loadDataLazy then asks that view model for the hashtag, and
 * each TopicBean it emits reaches doUpdate, which fills the header and stores the bean. Clicks go
 * through onClick, which can go back, follow or unfollow based on the button's current label, open
 * the editor with the stored bean, or fetch share info and show a share sheet.
 */
package com.quavitor.chao.module.tag.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.HashtagService;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.module.member.adapter.BaseFragmentAdapter;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.module.tag.viewmodel.HashtagViewModel;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.design.AppBarStateChangeListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@Route("chaofakeurl://hashtag/{hashtag_id}")
@NBSInstrumented
public class HashtagFragment extends BaseFragment {


    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvFollowCount)
    TextView tvFollowCount;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.layoutFollowCount)
    LinearLayout layoutFollowCount;
    @BindView(R.id.layoutTxtContent)
    LinearLayout layoutTxtContent;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.ivFeatured)
    ImageView ivFeatured;
    @BindView(R.id.ivAvatarTitle)
    ImageView ivAvatarTitle;
    @BindView(R.id.tvNameTitle)
    TextView tvNameTitle;
    @BindView(R.id.tvIdTitle)
    TextView tvIdTitle;
    @BindView(R.id.layoutTitle)
    LinearLayout layoutTitle;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.ibBack)
    ImageButton ibBack;
    @BindView(R.id.ibMore)
    ImageButton ibMore;
    @BindView(R.id.mCollapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * Holds the last bean passed to doUpdate. It is null until the first update, and it is what
     * the edit click hands to the editor.
     */
    private TopicBean mHashtagBean;

    /**
     * Read once from the arguments in initViews. It stays null when no arguments were given, and
     * it is passed as is to the child fragments and to every request.
     */
    private String hashtag_id;
    protected HashtagViewModel mHashtagViewModel;

    List<Fragment> mFragments;
    /**
     * Tab labels are matched by index with mFragments, so both lists must keep the same length and
     * order: "人气" labels the trend page and "最新" labels the newest page.
     */
    protected String[] mTitles = {
            "人气"
            , "最新"
    };

    @Override
    protected void initViews(Bundle savedInstanceState) {


        if (getArguments() != null) {
            // This must run before initViewpager, because the child fragments are created with
            // hashtag_id as their argument.
            hashtag_id = getArguments().getString("hashtag_id");
        }

        initViewpager();
        initAppbar();
        initViewModel();
        layoutTitle.setPadding(50, 0, 0, 0);
    }

    @Override
    protected void loadDataLazy() {
        // The result is not returned here; it arrives through the observer set up in
        // observeViewModel, which calls doUpdate.
        mHashtagViewModel.getHashtag(hashtag_id);
    }


    /**
     * Appbar 逻辑
     */
    protected void initAppbar() {

        // Maps app bar states to the header chrome. When the bar is fully expanded, or moving away
        // from either end, the toolbar is hidden and the back and share icons are white. When it
        // is fully collapsed, the toolbar is shown with black icons.
        AppBarStateChangeListener appbarListener = new AppBarStateChangeListener();
        appbarListener.setOnStateChangedListener(new AppBarStateChangeListener.OnStateChangedListener() {
            @Override
            public void onExpanded() {

                mToolbar.setVisibility(View.GONE);
                ibBack.setImageResource(R.drawable.btn_back_white);
                ibMore.setImageResource(R.drawable.btn_share);


            }

            @Override
            public void onCollapsed() {
                mToolbar.setVisibility(View.VISIBLE);
                ibBack.setImageResource(R.drawable.btn_back_black);
                ibMore.setImageResource(R.drawable.btn_share_black);

            }

            // A plain intermediate state leaves the header as the last callback set it.
            @Override
            public void onInternediate() {
            }

            @Override
            public void onInternediateFromExpand() {

                mToolbar.setVisibility(View.GONE);
                ibBack.setImageResource(R.drawable.btn_back_white);
                ibMore.setImageResource(R.drawable.btn_share);

            }

            @Override
            public void onInternediateFromCollapsed() {
                mToolbar.setVisibility(View.GONE);
                ibBack.setImageResource(R.drawable.btn_back_white);
                ibMore.setImageResource(R.drawable.btn_share);
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(appbarListener);
    }

    /**
     * 监听
     */
    protected void initViewModel() {
        // Scoping to the activity means every fragment in that activity that asks for
        // HashtagViewModel gets this same instance and its data.
        mHashtagViewModel = ViewModelProviders.of(getActivity()).get(HashtagViewModel.class);
        observeViewModel(mHashtagViewModel);
    }

    private void observeViewModel(HashtagViewModel viewModel) {
        // With the fragment as lifecycle owner, delivery stops once the fragment is destroyed;
        // doUpdate ignores null values.
        viewModel.getObservable().observe(this, new Observer<TopicBean>() {
            @Override
            public void onChanged(@Nullable TopicBean hashtagDetailBean) {
                doUpdate(hashtagDetailBean);
            }
        });
    }

    /**
     * 顶部tab 页面
     */
    protected void initViewpager() {
        setupViewPager(mViewPager);

        // setupViewPager runs first, so the tab strip finds the adapter and its titles when it is
        // attached.
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.mSmartTabLayout);
        viewPagerTab.setViewPager(mViewPager);
    }


    protected void setupViewPager(ViewPager viewPager) {

        mFragments = new ArrayList<>();

        HashtagTrendFragment trendFragment = HashtagTrendFragment.newInstance(hashtag_id);
        mFragments.add(trendFragment);

        HashtagNewestFragment newFragment = HashtagNewestFragment.newInstance(hashtag_id);
        mFragments.add(newFragment);

        // Uses the child fragment manager, because the pages live inside this fragment and not
        // directly in the activity.
        viewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles));
    }

    protected FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }


    protected void doUpdate(TopicBean bean) {
        if (bean == null) {
            return;
        }
        // Both the header name and the collapsed title get a leading "#"; for example, the name
        // "cats" shows as "#cats".
        tvName.setText("#" + bean.getName());
        tvNameTitle.setText("#" + bean.getName());
        tvFollowCount.setText(bean.getPost_count());

        //背景
        MyImageLoader.load(bean.getBackground_media().getUrl(), ivBg);
        //头像
        MyImageLoader.loadCircle(bean.getCover_media().getUrl(), ivAvatar, 200, 200);

        // The relation code picks the button's label and look. A code of 0 shows "关注话题" with the
        // follow background and white text, and 1 shows "关注中" with the followed background and
        // grey text. Any other code leaves the button unchanged.
        switch (bean.getRelation()) {
            //不关注
            case 0:
                // These labels are also the follow state that onClick reads, so they must match
                // the strings in its cases exactly.
                btnEdit.setText("关注话题");
                btnEdit.setBackgroundResource(R.drawable.shape_profile_follow);
                btnEdit.setTextColor(Color.WHITE);
                break;
            //关注
            case 1:
                btnEdit.setText("关注中");
                btnEdit.setBackgroundResource(R.drawable.shape_profile_both_followed);
                btnEdit.setTextColor(ColorUtils.getColor(R.color.warmGreyTwo));
                break;
        }
        mHashtagBean = bean;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }


    //********************************************************************************************//
    //**************************************** event click ***************************************//
    //********************************************************************************************//
    @OnClick({R.id.btnEdit, R.id.ibBack, R.id.ibEdit, R.id.ibMore})
    public void onClick(View view) {
        // The enter and exit hooks bracket the dispatch for every branch of the switch.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.btnEdit:
                // The follow state is read from the label that doUpdate set: "关注话题" follows, "关注中"
                // unfollows, and any other text does nothing. The view model call does not change
                // the label here; only a new TopicBean reaching doUpdate does.
                switch (btnEdit.getText().toString()) {
                    //关注
                    case "关注话题":
                        mHashtagViewModel.follow(hashtag_id);
                        break;
                    //取消关注
                    case "关注中":
                        mHashtagViewModel.unFollow(hashtag_id);
                        break;
                }
                break;
            case R.id.ibEdit:
                Bundle data = new Bundle();
                // The editor receives an EditorTopicBean built from mHashtagBean, so it gets
                // whatever doUpdate last stored.
                data.putParcelable("extra_topic", new EditorTopicBean(mHashtagBean));
                MyRouterManager.getInstance().enterEdit(getActivity(), data);
                break;
            case R.id.ibMore:
                reqShare(hashtag_id);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    private void reqShare(String hashtagId) {
        // Fetches share info for the tag on the schedulers from SchedulerProvider. On success it
        // shows the share sheet over whichever activity ActivityUtils reports as the top one.
        HttpManager.getInstance().createApi(HashtagService.class)
                .shareInfo(hashtagId)
                .compose(SchedulerProvider.getInstance().<ShareInfo>applySchedulers())
                .subscribe(new Consumer<ShareInfo>() {
                    @Override
                    public void accept(ShareInfo result) throws Exception {
                        ShareBottomSheet.show(ActivityUtils.getTopActivity(), result);
                    }
                }, new Consumer<Throwable>() {
                    // The error consumer is empty, so a failure shows nothing. Supplying it still
                    // keeps RxJava from passing the error to its global handler.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

}
