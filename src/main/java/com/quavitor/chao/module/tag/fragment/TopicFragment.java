/*
 * Shows one topic's page: a header filled from a TopicBean, a collapsing app bar whose toolbar and
 * button icons follow the scroll state, and a tabbed pager of topic post lists. initViews reads
 * the topic id from the arguments, builds the two default pages, attaches the app bar listener and
 * subscribes to the activity-scoped TopicViewModel. loadDataLazy then asks the view model for the
 * topic, and each TopicBean it emits flows through doUpdate into the views. doUpdate also stores
 * the bean that the click handler reads, and for event topics it replaces the pager with three
 * pages. Follow and unfollow go to the view model, and sharing calls the topic service directly.
 */
package com.quavitor.chao.module.tag.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.EditorTopicBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.module.member.adapter.MemberFragmentAdapter;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.module.tag.adapter.TopicTopPlayerAdapter;
import com.quavitor.chao.module.tag.viewmodel.TopicViewModel;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.widget.design.AppBarStateChangeListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@Route("chaofakeurl://topic/{topic_id}")
@NBSInstrumented
public class TopicFragment extends BaseFragment {


    /**
     * Replaced rather than updated when an event topic arrives: doUpdate builds a new adapter over
     * the refilled mFragments list.
     */
    protected MemberFragmentAdapter mFragmentAdaptder;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvPostCount)
    TextView tvPostCount;
    @BindView(R.id.tvFollowCount)
    TextView tvFollowCount;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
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
    @BindView(R.id.ivTopicCreator)
    ImageView ivTopicCreator;
    @BindView(R.id.tvTopicCreator)
    TextView tvTopicCreator;
    @BindView(R.id.layoutRank)
    ConstraintLayout layoutRank;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.ivEvent)
    ImageView ivEvent;

    /**
     * Pages in tab order. initViewpager fills it with two pages and doUpdate clears and refills it
     * with three for event topics. Its order must match mTitles index by index, because the
     * adapter receives both.
     */
    List<Fragment> mFragments;

    /**
     * Taken from the activity's ViewModel store, so fragments of the same activity share this
     * instance and its topic data.
     */
    protected TopicViewModel mTopicViewModel;
    /**
     * Read from the arguments and passed unchanged to every page, the view model and the share
     * request; it stays null when the fragment has no arguments.
     */
    private String topic_id;
    private TopicBean mTopicBean;
    @BindView(R.id.ivBg)
    ImageView ivBg;

    /**
     * Tab titles, paired with mFragments by index. For event topics doUpdate swaps in a
     * three-entry array whose first entry labels the rank page.
     */
    protected String[] mTitles = {"最热", "最新"};


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The id must be read before initViewpager runs, because the pages are created with it. An
        // empty topic_id falls back to hashtag_id, so either argument key opens the same page.
        if(getArguments()!=null) {
            topic_id = getArguments().getString("topic_id");
            if (TextUtils.isEmpty(topic_id)) {
                topic_id = getArguments().getString("hashtag_id");
            }
        }
        initViewpager();
        initAppbar();
        initViewModel();
        // setPadding takes pixels, not dp, so this 50 px left inset looks different at each screen
        // density.
        layoutTitle.setPadding(50, 0, 0, 0);
    }

    /**
     * Runs after initViews has created mTopicViewModel. The topic is not returned here; it arrives
     * later through the observer set up in observeViewModel.
     */
    @Override
    protected void loadDataLazy() {
        mTopicViewModel.getTopic(topic_id);
    }

    /**
     * The listener turns app bar offsets into expanded, collapsed and in-between callbacks. Only
     * the fully collapsed state shows the toolbar and switches to the dark back and share icons.
     * Expanded, and both moves out of an end state, hide the toolbar and restore the white icons.
     * A plain intermediate offset changes nothing.
     */
    protected void initAppbar() {

        AppBarStateChangeListener listener = new AppBarStateChangeListener();
        listener.setOnStateChangedListener(new AppBarStateChangeListener.OnStateChangedListener() {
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

        mAppBarLayout.addOnOffsetChangedListener(listener);
    }

    protected void initViewModel() {
        // getActivity() must be non-null here. Because the scope is the activity, a topic loaded
        // through the same view model by another fragment of that activity is delivered here too.
        mTopicViewModel = ViewModelProviders.of(getActivity()).get(TopicViewModel.class);
        observeViewModel(mTopicViewModel);
    }

    /**
     * With the fragment as lifecycle owner, LiveData stops delivering once the fragment is
     * destroyed, and it hands over the latest value again when the fragment becomes active.
     */
    private void observeViewModel(TopicViewModel _topicViewModel) {
        // Refresh the header when the topic data changes
        _topicViewModel.getObservable().observe(this, new Observer<TopicBean>() {
            @Override
            public void onChanged(@Nullable TopicBean topicBean) {
                doUpdate(topicBean);
            }
        });
    }


    /**
     * Builds the default pager: the trend page first and the newest page second, matching the two
     * entries of mTitles. Each page is created with topic_id, so that id must already be set.
     */
    protected void initViewpager() {
        mFragments = new ArrayList<>();
        TopicTrendFragment topicTrendFragment = TopicTrendFragment.newInstance(topic_id);
        mFragments.add(topicTrendFragment);
        TopicNewestFragment topicNewestFragment = TopicNewestFragment.newInstance(topic_id);
        mFragments.add(topicNewestFragment);
        mFragmentAdaptder = new MemberFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mFragmentAdaptder);
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(R.id.mSmartTabLayout);
        smartTabLayout.setViewPager(mViewPager);
    }

    /**
     * Pages are hosted by this fragment's child fragment manager, so their lifecycle follows this
     * fragment rather than the activity.
     */
    protected FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Called for every value the view model emits; a null value leaves all views as they are.
     * Background media, cover media and author are dereferenced without checks, so the code
     * requires them to be present in the bean.
     */
    protected void doUpdate(TopicBean topicBean) {

        if (topicBean == null) {
            return;
        }

        MyImageLoader.load(topicBean.getBackground_media().getUrl(), ivBg);
        // The header avatar is drawn as a 200 by 200 circle with a white border of width 2F. The
        // creator avatar below uses 48 by 48 with width 1F.
        MyImageLoader.loadCircleBorder(topicBean.getCover_media().getUrl(), ivAvatar, 200, 200, 2F, ColorUtils.getColor(R.color.white));
        // INVISIBLE rather than GONE, so the event badge keeps its space in the layout for
        // non-event topics.
        ivEvent.setVisibility(topicBean.getIs_event() ? View.VISIBLE : View.INVISIBLE);
        tvName.setText(topicBean.getName());
        tvNameTitle.setText(topicBean.getName());
        tvPostCount.setText(topicBean.getPost_count());
        tvFollowCount.setText(topicBean.getFollower_count());
        tvTopicCreator.setText(topicBean.getAuthor().getName());
        MyImageLoader.loadCircleBorder(topicBean.getAuthor().getAvatar_url(), ivTopicCreator,
                48, 48, 1F, ColorUtils.getColor(R.color.white));




        // A null or empty description hides the text view with GONE, so the header closes up
        // around it.
        if (topicBean.getDescription() != null && !topicBean.getDescription().isEmpty()) {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(topicBean.getDescription());
        } else {
            tvDesc.setVisibility(View.GONE);
        }

        // Relation 0 shows the follow label in white; relation 1 shows the following label in
        // light grey. Any other value leaves the button unchanged. onClick compares against these
        // same label strings, so the two switches must stay in step.
        switch (topicBean.getRelation()) {
            case 0:
                btnEdit.setText("关注话题");
                btnEdit.setTextColor(Color.WHITE);
                btnEdit.setBackgroundResource(R.drawable.shape_profile_follow);
                break;
            case 1:
                btnEdit.setText("关注中");
                btnEdit.setTextColor(ColorUtils.string2Int("#CCCCCC"));
                btnEdit.setBackgroundResource(R.drawable.shape_topic_follow_bg);
                break;
        }

        // The ranking row appears only when the list has at least one member; a null or empty list
        // hides it.
        if (topicBean.getTop_members() != null && topicBean.getTop_members().size() > 0) {
            layoutRank.setVisibility(View.VISIBLE);

            // At most three members are shown. With five members, subList(0, 3) keeps the first
            // three; with two, the whole list is used. subList returns a view over the bean's
            // list, not a copy.
            List<MembersBean> members = topicBean.getTop_members().size() > 3 ? topicBean.getTop_members().subList(0, 3) : (topicBean.getTop_members());

            // A new adapter and a new horizontal layout manager are created on every update.
            TopicTopPlayerAdapter adapter = new TopicTopPlayerAdapter(members);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped item is looked up by position, and its id opens that member's
                    // profile.
                    MembersBean membersBean = (MembersBean) adapter.getItem(position);
                    MyRouterManager.getInstance().enterMemberProfile(membersBean.getId());
                }
            });

            recyclerView.setAdapter(adapter);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

        } else {
            layoutRank.setVisibility(View.GONE);
        }

        // On each update for an event topic, mFragments is cleared and a fresh adapter is
        // installed with the rank page at index 0, giving three tabs. Updates for non-event topics
        // keep whatever pages are already in place.
        if (topicBean.getIs_event()) {
            mTitles = new String[]{"活动排行", "最热", "最新"};
            mFragments.clear();
            TopicRankFragment topicRankFragment = TopicRankFragment.newInstance(topic_id);
            mFragments.add(topicRankFragment);
            TopicTrendFragment topicTrendFragment = TopicTrendFragment.newInstance(topic_id);
            mFragments.add(topicTrendFragment);
            TopicNewestFragment topicNewestFragment = TopicNewestFragment.newInstance(topic_id);
            mFragments.add(topicNewestFragment);
            mFragmentAdaptder = new MemberFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
            mViewPager.setAdapter(mFragmentAdaptder);
            mSmartTabLayout.setViewPager(mViewPager);
        }

        // Stored only after rendering. The edit click reads this field, so it expects a topic to
        // have been loaded; the creator click ignores taps until then.
        mTopicBean = topicBean;

    }

    /**
     * A single handler serves all six bound views, wrapped in the instrumentation enter and exit
     * calls.
     */
    @OnClick({R.id.btnEdit, R.id.ibBack, R.id.ivTopicCreator, R.id.tvTopicCreator
            , R.id.ibMore,R.id.ibEdit})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btnEdit:

                // Chooses the action by comparing the label doUpdate last set; a label that
                // matches neither string does nothing.
                switch (btnEdit.getText().toString()) {
                    case "关注话题":
                        mTopicViewModel.follow(topic_id);
                        break;
                    case "关注中":
                        mTopicViewModel.unFollow(topic_id);
                        break;
                }
                break;
            case R.id.ibBack:
                getActivity().onBackPressed();
                break;
            case R.id.ibEdit:
                // Wraps the last stored topic in an EditorTopicBean under the key extra_topic and
                // hands it to the editor route.
                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_topic",new EditorTopicBean(mTopicBean));
                MyRouterManager.getInstance().enterEdit(getActivity(),bundle);
                break;
            case R.id.ibMore:
                reqShare(topic_id);
                break;
            case R.id.ivTopicCreator:
            case R.id.tvTopicCreator:
                if (mTopicBean != null) {
                    MyRouterManager.getInstance().enterMemberProfile(mTopicBean.getAuthor().getId());
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }



    /**
     * Creates the topic service, requests share info for the id, and applies the shared scheduler
     * transformer before subscribing. The response is cast to ShareInfo and shown on whichever
     * activity is on top when it arrives, which need not be this fragment's. Errors go to the
     * second consumer, which has an empty body.
     */
    private void reqShare(String topicId) {
        HttpManager.getInstance().createApi(TopicService.class)
                .shareInfo(topicId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ShareBottomSheet.show(ActivityUtils.getTopActivity(),(ShareInfo)o);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    /**
     * Layout resource given to the base class. It must contain every id the binding class looks
     * up, because each lookup is required.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_topic;
    }

}
