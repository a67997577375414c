/*
 * Drives a member profile screen: a header with avatar, name, counts and medals, a collapsing app
 * bar, three tabbed child lists, and bottom sheets for sharing. Profile data comes from an
 * activity-scoped ProfileViewModel. Its LiveData feeds setProfile, which caches the result in
 * mProfileBean. The avatar viewer, the share flows and the medal list all read that cached bean,
 * so they do nothing, or skip parts, until a profile has arrived. initViews wires the app bar,
 * view model, event observer and pager in that order. onResume and onVisible then request fresh
 * profile data and refresh the update badge.
 */
package com.quavitor.chao.module.main.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityOptionsCompat;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ConfigBean;
import com.quavitor.chao.base.api.model.MedalBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MedalService;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.ShareService;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.base.util.ClipboardUtils;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.ProfileActivity;
import com.quavitor.chao.module.main.adapter.MemberMedalAdapter;
import com.quavitor.chao.module.member.MedalActivity;
import com.quavitor.chao.module.member.PhotoViewActivity;
import com.quavitor.chao.module.member.ProfileViewModel;
import com.quavitor.chao.module.member.adapter.MemberFragmentAdapter;
import com.quavitor.chao.module.member.fragment.MeLikePostFragment;
import com.quavitor.chao.module.member.fragment.MeMarkFragment;
import com.quavitor.chao.module.member.fragment.MeTrendFragment;
import com.quavitor.chao.module.setting.SettingActivity;
import com.quavitor.chao.module.share.ShareManager;
import com.quavitor.chao.module.share.ShareThumbUtil;
import com.quavitor.chao.module.share.model.ShareContentLink;
import com.quavitor.chao.module.share.model.ShareContentText;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.design.AppBarStateChangeListener;
import com.quavitor.chao.widget.video.MyVideoManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * The router annotation registers this fragment under the given route. Fields and hooks such as
 * onBtnClick, onMoreBtnClick, onViewModelChange and getSupportFragmentManager are protected so a
 * subclass can reuse the layout and override behaviour.
 */
@Route("chaofakeurl://memberHomepage")
@NBSInstrumented
public class MeFragment extends BaseFragment {

    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.mCollapsingToolbarLayout)
    CollapsingToolbarLayout mCollapsingToolbarLayout;

    @BindView(R.id.tvNameTitle)
    TextView tvNameTitle;
    @BindView(R.id.tvFollow)
    TextView tvFollow;
    @BindView(R.id.tvFans)
    TextView tvFans;
    @BindView(R.id.ibBack)
    protected ImageButton ibBack;
    @BindView(R.id.ibMore)
    ImageButton ibMore;
    @BindView(R.id.ivAvatarTitle)
    ImageView ivAvatarTitle;
    @BindView(R.id.layoutTitle)
    protected LinearLayout layoutTitle;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.btnSettings)
    protected Button btnSettings;
    /**
     * Dot on the settings button. checkUpdate shows it while the cached config reports a new
     * version, and a tap on settings hides it.
     */
    @BindView(R.id.badge)
    View badge;


    @OnClick({R.id.btnEdit, R.id.ivAvatar,
            R.id.tvFans, R.id.tvFansCount, R.id.tvFollow, R.id.tvFollowCount,
            R.id.btnSettings, R.id.ibMore, R.id.ivDefaultMedal})
    public void onClick(View view) {
        // The instrumentation enter and exit calls bracket the whole switch, so any new case must
        // be added between them.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btnEdit:
                onBtnClick();
                break;
            case R.id.ivAvatar:
                toPhotoView(view);
                break;
            // The label and the number share one case, so tapping either opens the same list; the
            // follow pair below works the same way.
            case R.id.tvFans:
            case R.id.tvFansCount:
                WXManager.enterMyFans(getActivity());
                break;
            case R.id.tvFollow:
            case R.id.tvFollowCount:
                WXManager.enterMyFollow(getActivity());
                break;
            case R.id.btnSettings:
                // Hiding the dot here only lasts until the next checkUpdate, which shows it again
                // if the cached config still flags a new version.
                if (badge != null) {
                    badge.setVisibility(View.GONE);
                }
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ibMore:
                onMoreBtnClick();
                break;
            case R.id.ivDefaultMedal:
                rookieMedal();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    protected String id; //不传为本人的主页，传了为个人主页
    protected ProfileBean mProfileBean;

    /**
     * Order must match mTitles. Index 0 is the trend list, 1 the liked posts and 2 the marks, and
     * the adapter pairs list entries with titles by position.
     */
    List<Fragment> mFragments = new ArrayList<>();
    protected String[] mTitles = new String[]{"作品", "喜欢", "收藏"};
    protected MemberFragmentAdapter mFragmentAdaptder;

    /**
     * Maps app bar states onto the pinned toolbar and icon variants. Over the expanded header the
     * toolbar is hidden and white icons are used; only the fully collapsed state shows the toolbar
     * with black icons. Both intermediate-from callbacks restore the expanded look, so the toolbar
     * never shows mid-scroll. The plain intermediate callback changes nothing.
     */
    private void initAppbar() {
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
        // The listener receives every vertical offset change and decides from it which state
        // callback to fire.
        mAppBarLayout.addOnOffsetChangedListener(listener);
    }


    protected ProfileViewModel mProfileViewModel;

    protected void initViewModel() {
        // Scoping to the activity means every fragment of the same activity shares one
        // ProfileViewModel and sees the same profile updates. This must run before onResume, which
        // calls mProfileViewModel without a null check.
        mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
        observeViewModel(mProfileViewModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // initViewpager reads id, so a subclass that sets id must do so before initViews runs.
        initAppbar();
        initViewModel();
        initObserve();
        initViewpager();
        // The back button is hidden here. The title row gets a 50-pixel left inset instead, since
        // setPadding takes pixels, not dp.
        ibBack.setVisibility(View.GONE);

        int padding = 50;
        layoutTitle.setPadding(padding, 0, 0, 0);
    }


    protected void initObserve() {
        // On the "KEY_RECLICK_ME" event the header snaps open without animation and each tab list
        // scrolls to its first item. Each page is cast to BaseRecyclerViewFragment. A failed cast
        // or a list that is not yet created throws, and the catch drops that exception silently.
        EventManager.observe(this, "KEY_RECLICK_ME", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                try {
                    mAppBarLayout.setExpanded(true, false);
                    for (Fragment fragment : mFragments) {
                        BaseRecyclerViewFragment f = (BaseRecyclerViewFragment) fragment;
                        if (f != null) {
                            f.mRecyclerView.scrollToPosition(0);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Left empty; profile loading happens in onResume and onVisible instead.
     */
    @Override
    protected void loadDataLazy() {

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Videos are paused both here and in onPause, so playback stops whether the fragment is
        // hidden inside its host or the whole screen goes to the background.
        MyVideoManager.getInstance().pauseAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        MyVideoManager.getInstance().pauseAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is rechecked on every resume so a config fetched meanwhile is reflected. The
        // profile is reloaded only when id is null; the result reaches setProfile through the
        // observer.
        checkUpdate();
        if (id == null) {
            mProfileViewModel.getMyProfile();
        }

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        checkUpdate();
        // Unlike onResume, this fetch runs whatever id holds.
        mProfileViewModel.getMyProfile();
    }

    private void checkUpdate() {
        // Reads the shared config from MyDoubleCacheUtil under the key "ConfigBean". A missing
        // entry counts as no new version and hides the badge.
        ConfigBean configBean = (ConfigBean) MyDoubleCacheUtil.get("ConfigBean");
        if (configBean != null && configBean.isHas_new_version()) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    protected void initViewpager() {
        // Only the trend list receives id; the like and mark lists are created without it.
        Fragment fragmentTrend = MeTrendFragment.newInstance(id);
        mFragments.add(fragmentTrend);
        Fragment fragmentLike = MeLikePostFragment.newInstance();
        mFragments.add(fragmentLike);
        Fragment fragmentMark = MeMarkFragment.newInstance();
        mFragments.add(fragmentMark);
        // Passing the child fragment manager, through the overridable getter, nests the pages
        // inside this fragment so they follow its lifecycle.
        mFragmentAdaptder = new MemberFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mFragmentAdaptder);
        // Looks up the same view id that mSmartTabLayout is bound to, then links the tabs to the
        // pager so tab titles come from the adapter.
        SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.mSmartTabLayout);
        tabLayout.setViewPager(mViewPager);
    }

    protected FragmentManager getSupportFragmentManager() {
        // Hook that subclasses can override to supply a different manager for the pager pages.
        return getChildFragmentManager();
    }


    private void rookieMedal() {
        // Claims the rookie medal on the server. On success getRookieMedal reloads the profile to
        // show it. Failures go to ErrorHandler.errorWithLoginShow, the same handler getRookieMedal
        // uses.
        HttpManager.getInstance().createApi(MedalService.class).rookie()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getRookieMedal();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    private void getRookieMedal() {
        // Fetches the profile directly rather than through the view model, then applies it with
        // setProfile.
        HttpManager.getInstance().createApi(MemberService.class).profile()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mProfileBean = (ProfileBean) o;
                        setProfile(mProfileBean);
                        // Opens the acquired-medal page for the first medal in the wall. For
                        // example, with medals [A, B] it calls enterMedalAcquired with A's medal
                        // id. A null or empty wall still updates the header but navigates nowhere.
                        if (mProfileBean.getMedal_wall() != null &&
                                mProfileBean.getMedal_wall().getMedals() != null
                                && mProfileBean.getMedal_wall().getMedals().size() > 0) {
                            MedalBean medalBean = mProfileBean.getMedal_wall().getMedals().get(0);

                            MyRouterManager.getInstance().enterMedalAcquired(medalBean.getMedal_id());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }


    void toPhotoView(View view) {
        // Requires a loaded profile with a non-empty avatar URL; a null URL and "" both return
        // before any intent is built.
        if (mProfileBean == null || mProfileBean.getAvatar_url() == null) {
            return;
        }
        String avatar = mProfileBean.getAvatar_url();
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        Intent intent = null;
        // From API 21 on, the tapped view is shared with PhotoViewActivity under the transition
        // name "avatar" so the image animates into place. Older versions start the same intent
        // without options.
        if (Build.VERSION.SDK_INT < 21) {
            intent = new Intent(getActivity(), PhotoViewActivity.class);
            intent.putExtra("url", avatar);
            startActivity(intent);
        } else {
            intent = new Intent(getActivity(), PhotoViewActivity.class);
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, "avatar");
            intent.putExtra("url", avatar);
            startActivity(intent, options.toBundle());
        }
    }

    protected void onMoreBtnClick() {
        // Builds a fresh bottom sheet on each tap. Every option dismisses the sheet first, then
        // the invite row runs the link share flow and the share row runs the share password flow.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_profile_me, null);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        ConstraintLayout layoutInvite = view.findViewById(R.id.layoutInvite);
        layoutInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.dismiss();
                onShareClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ConstraintLayout layoutShare = view.findViewById(R.id.layoutShare);
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                dialog.dismiss();
                onSharePasswordClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    //分享
    protected void onShareClick() {
        // A null id means the viewer's own profile, so the tap does nothing until mProfileBean is
        // loaded. It is also read below for the avatar thumbnail and in
        // showShareDislog.
        if (mProfileBean == null) {
            return;
        }
        // An explicit id wins; otherwise the loaded profile's own id is used. For example, with id
        // null and a profile id of "42", share info for "42" is requested.
        String memberId = id == null ? mProfileBean.getId() : id;
        // Two async steps run in sequence. First the share info is fetched, then a thumbnail is
        // built from the avatar, and the dialog appears only once the thumbnail is ready. A
        // thumbnail failure shows a warning toast; a network failure is dropped by the empty error
        // consumer.
        HttpManager.getInstance().createApi(MemberService.class).memberShareInfo(memberId)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(final Object o) throws Exception {
                        final ShareInfo shareInfo = (ShareInfo) o;
                        ShareThumbUtil.newInstance().generateThumbAsync(getActivity(), mProfileBean.getAvatar_url(), new ShareThumbUtil.ThumbGenerateListener() {
                            @Override
                            public void onFinish(Bitmap bitmap) {
                                ShareContentLink shareContentLink = shareInfo2ShareContentLink(shareInfo);
                                shareContentLink.setThumb(bitmap);
                                showShareDislog(shareContentLink);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showWarn("生成略缩图失败，请重试");
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    protected void showShareDislog(final ShareContentLink shareContentLink) {
        // Reads mProfileBean without a check; the guard in onShareClick is what ensures it is set.
        // The three rows pass codes 1, 2 and 4 to ShareManager with the same link content, and
        // each row closes the sheet after handing it off.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_profile_share, null);
        ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
        // The avatar is requested at 264 by 264 for the sheet header.
        MyImageLoader.load(mProfileBean.getAvatar_url(), ivAvatar, 264, 264);
        ConstraintLayout layoutShareFriend = view.findViewById(R.id.layoutShareFriend);
        layoutShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ShareManager.getInstance().share(1, shareContentLink, getActivity());
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ConstraintLayout layoutShareTrend = view.findViewById(R.id.layoutShareTrend);
        layoutShareTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ShareManager.getInstance().share(2, shareContentLink, getActivity());
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ConstraintLayout layoutShareQQ = view.findViewById(R.id.layoutShareQQ);
        layoutShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ShareManager.getInstance().share(4, shareContentLink, getActivity());
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    protected ShareContentLink shareInfo2ShareContentLink(ShareInfo shareInfo) {
        // Copies title, link and description from the server's share info into link content and
        // tags it with type 2. The thumbnail is added later by the caller.
        ShareContentLink shareContentLink = new ShareContentLink();
        shareContentLink.setText(shareInfo.getTitle());
        shareContentLink.setUrl(shareInfo.getLink());
        shareContentLink.setDescription(shareInfo.getDescription());
        shareContentLink.setType(2);
        return shareContentLink;
    }

    protected void onSharePasswordClick() {
        // Requests a share password for the "member" kind, reads the body as JSON and takes its
        // "content" string. The body can be read only once. An exception thrown inside the success
        // consumer, such as a missing "content" key, is routed by RxJava to the empty error
        // consumer, so the tap then ends silently.
        HttpManager.getInstance().createApi(ShareService.class).sharePassword("member")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ResponseBody responseBody = (ResponseBody) o;
                        String str = NBSJSONObjectInstrumentation.init(responseBody.string()).getString("content");
                        ShareContentText shareContentText = content2ShareContentText(str);

                        showSharePasswordDislog(shareContentText);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    private void showSharePasswordDislog(final ShareContentText shareContentText) {
        // The text is copied to the clipboard before the sheet opens, so it is already copied even
        // if the user just dismisses the sheet.
        ClipboardUtils.copyText(shareContentText.getText());


        // Reuses the profile share layout but swaps the avatar for a code icon and overwrites the
        // title and subtitle. The three rows send the text content with the same codes 1, 2 and 4
        // used for links.
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_profile_share, null);
        ImageView ivAvatar = view.findViewById(R.id.ivAvatar);
        ivAvatar.setImageResource(R.drawable.ic_code);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText("CHAO 暗号已复制");
        TextView tvSubtitle = view.findViewById(R.id.tvSubtitle);
        tvSubtitle.setText("快去分享给好友吧！");
        ConstraintLayout layoutShareFriend = view.findViewById(R.id.layoutShareFriend);
        layoutShareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ShareManager.getInstance().share(1, shareContentText, getActivity());
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ConstraintLayout layoutShareTrend = view.findViewById(R.id.layoutShareTrend);
        layoutShareTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ShareManager.getInstance().share(2, shareContentText, getActivity());
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ConstraintLayout layoutShareQQ = view.findViewById(R.id.layoutShareQQ);
        layoutShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ShareManager.getInstance().share(4, shareContentText, getActivity());
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    protected ShareContentText content2ShareContentText(String str) {
        // The same string serves as both text and description, and the content is tagged with type
        // 0.
        ShareContentText shareContentText = new ShareContentText();
        shareContentText.setText(str);
        shareContentText.setDescription(str);
        shareContentText.setType(0);
        return shareContentText;
    }

    protected void onBtnClick() {
        //编辑资料
        toNext(ProfileActivity.class);
    }



    ////////////////////////////////////////////////////////////
    // ViewModel

    private void observeViewModel(ProfileViewModel profileViewModel) {
        // The fragment is the lifecycle owner, so updates are delivered only while it is started,
        // and the observer is removed when it is destroyed. Each getMyProfile result arrives here.
        profileViewModel.getMyProfileObservable().observe(this, new Observer<ProfileBean>() {
            @Override
            public void onChanged(@Nullable ProfileBean profileBean) {
                onViewModelChange(profileBean);
            }
        });
    }

    protected void onViewModelChange(ProfileBean profileBean) {
        // Overridable hook between the view model and setProfile, for subclasses that need extra
        // work on each update.
        setProfile(profileBean);
    }


    //////////////////////////////////////////////////////////////
    // 界面部分
    @BindView(R.id.tvFeatured)
    TextView tvFeatured;
    @BindView(R.id.layoutMedal)
    ConstraintLayout layoutMedal;
    @BindView(R.id.rvMedal)
    RecyclerView rvMedal;
    @BindView(R.id.tvFollowCount)
    TextView tvFollowCount;
    @BindView(R.id.layoutSettings)
    protected RelativeLayout layoutSettings;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.ivBg)
    ImageView ivBg;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvIdTitle)
    TextView tvIdTitle;
    @BindView(R.id.ivFeatured)
    ImageView ivFeatured;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.ivGender)
    ImageView ivGender;
    @BindView(R.id.tvConstellation)
    TextView tvConstellation;
    @BindView(R.id.tvFansCount)
    TextView tvFansCount;
    @BindView(R.id.btnEdit)
    Button btnEdit;
    @BindView(R.id.ivDefaultMedal)
    ImageView ivDefaultMedal;
    @BindView(R.id.tvMedalTips)
    TextView tvMedalTips;
    @BindView(R.id.layoutFollowCount)
    protected LinearLayout layoutFollowCount;
    @BindView(R.id.ivNameMedal)
    ImageView ivNameMedal;


    protected void setProfile(ProfileBean member) {
        // A null update is ignored, so the previously shown profile and mProfileBean stay in
        // place.
        if (member == null) {
            return;
        }
        // The cached bean is what toPhotoView, the share flows and the medal click handler read
        // later.
        mProfileBean = member;

        // The header avatar loads at 300 by 300 with a 2-pixel white border. The toolbar copy
        // loads at 96 by 96.
        MyImageLoader.loadCircleBorder(member.getAvatar_url(), ivAvatar, 300, 300, 2f, ColorUtils.getColor(R.color.white));
        MyImageLoader.loadCircle(member.getAvatar_url(), ivAvatarTitle, 96, 96);
        MyImageLoader.load(member.getBackground_url(), ivBg);

        tvName.setText(member.getName());
        tvNameTitle.setText(member.getName());
        tvIdTitle.setText("ID: " + member.getFormatToken());

        // Verified members get the badge, and the verification text is placed before the ID line.
        // Everyone else sees only the ID line.
        if (member.isIs_verified()) {
            ivFeatured.setVisibility(View.VISIBLE);
            tvFeatured.setText("认证信息：" + member.getVerification_info() + "ID: " + member.getFormatToken());
        } else {
            ivFeatured.setVisibility(View.GONE);
            tvFeatured.setText("ID: " + member.getFormatToken());
        }
        tvDesc.setText(member.getHeadline());
        // 1 = male, 2 = female
        switch (member.getGender()) {
            case 1:
                ivGender.setVisibility(View.VISIBLE);
                ivGender.setImageResource(R.drawable.iv_male);
                break;
            case 2:
                ivGender.setVisibility(View.VISIBLE);
                ivGender.setImageResource(R.drawable.iv_female);
                break;
            default:
                ivGender.setVisibility(View.GONE);
                break;
        }
        tvConstellation.setText(member.getConstellation());

        tvFollowCount.setText(member.getFollowee_count());
        tvFansCount.setText(member.getFollower_count());


        // A widget icon beside the name appears only when the profile carries a widget; otherwise
        // the slot is hidden.
        if (member.getWidget() != null) {
            ivNameMedal.setVisibility(View.VISIBLE);
            MyImageLoader.loadThumb(member.getWidget().getIcon_img_path(), ivNameMedal);
        } else {
            ivNameMedal.setVisibility(View.GONE);
        }


        // 勋章
        if (mProfileBean.getMedal_wall() != null && mProfileBean.getMedal_wall().getMedals() != null
                && mProfileBean.getMedal_wall().getMedals().size() > 0) {
            // With at least one medal, the horizontal list replaces the placeholder icon and tip.
            layoutMedal.setVisibility(View.VISIBLE);
            rvMedal.setVisibility(View.VISIBLE);
            ivDefaultMedal.setVisibility(View.GONE);
            tvMedalTips.setVisibility(View.GONE);
            List<MedalBean> medals = null;
            // show at most the first six medals
            if (mProfileBean.getMedal_wall().getMedals().size() > 6) {
                // subList returns a view over the profile's own list, not a copy. For example, 8
                // medals give entries 0 to 5.
                medals = mProfileBean.getMedal_wall().getMedals().subList(0, 6);
            } else {
                medals = mProfileBean.getMedal_wall().getMedals();
            }
            MemberMedalAdapter memberMedalAdapter = new MemberMedalAdapter(medals);
            // Any item opens MedalActivity with the whole profile as an extra; the tapped position
            // is not used.
            memberMedalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (mProfileBean == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MedalActivity.class);
                    intent.putExtra("member", mProfileBean);
                    startActivity(intent);
                }
            });
            rvMedal.setAdapter(memberMedalAdapter);
            // A new adapter and layout manager are created on every setProfile call, replacing the
            // previous pair.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvMedal.setLayoutManager(linearLayoutManager);
        } else {
            // With no medals, the viewer's own profile shows the placeholder icon, whose click
            // runs rookieMedal, plus a tip. Other members' profiles hide the whole section.
            if (mProfileBean.isIs_self()) {
                layoutMedal.setVisibility(View.VISIBLE);
                rvMedal.setVisibility(View.GONE);
                tvMedalTips.setVisibility(View.VISIBLE);
                ivDefaultMedal.setVisibility(View.VISIBLE);
            } else {
                layoutMedal.setVisibility(View.GONE);
            }
        }
    }


}
