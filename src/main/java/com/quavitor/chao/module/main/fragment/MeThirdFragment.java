package com.quavitor.chao.module.main.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.common.CommonUtils;
import com.quavitor.chao.module.member.adapter.MemberFragmentAdapter;
import com.quavitor.chao.module.member.fragment.MeBlockFragment;
import com.quavitor.chao.module.member.fragment.MeTrendFragment;
import com.quavitor.chao.widget.ButtonDialogFragment;

/**
 * Another member's profile (route memberProfile?member_id=...): the Me page for that member, with
 * only the works tab, a follow button in place of the edit button, and share or block in the more
 * menu. While the member is blocked either way the works tab shows the block page instead. Opening
 * one's own id shows one's own profile as the Me tab does.
 */
public class MeThirdFragment extends MeFragment {

    private static final int RELATION_BOTH_BLOCKED = 4;
    private static final int RELATION_BLOCK_ME = 6;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // id must be set before MeFragment.initViews, which builds the works tab from it.
        if (getArguments() != null) {
            id = getArguments().getString("member_id");
        }
        super.initViews(savedInstanceState);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The back button now takes the place the padding kept free.
        layoutTitle.setPadding(0, 0, 0, 0);
        btnSettings.setVisibility(View.GONE);
        layoutSettings.setVisibility(View.GONE);
        badge.setVisibility(View.GONE);
        loadProfile();
    }

    /**
     * The Me tab's re-click event does not concern this page.
     */
    @Override
    protected void initObserve() {
    }

    /**
     * Only the works tab: likes and bookmarks are the viewer's own.
     */
    @Override
    protected void initViewpager() {
        mTitles = new String[]{"作品"};
        mFragments.add(MeTrendFragment.newInstance(id));
        mFragmentAdaptder = new MemberFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mFragmentAdaptder);
        SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.mSmartTabLayout);
        tabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update badge belongs to the settings button, which this page hides.
        badge.setVisibility(View.GONE);
    }

    /**
     * Reloads this member's profile, not the viewer's as MeFragment does.
     */
    @Override
    protected void onVisible() {
        loadData();
        lazyLoad();
        loadProfile();
    }

    private void loadProfile() {
        // onVisible may come before the view, and so the view model, exists.
        if (mProfileViewModel == null) {
            return;
        }
        if (id == null) {
            mProfileViewModel.getMyProfile();
        } else {
            mProfileViewModel.getOtherProfile(id);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvFans:
            case R.id.tvFansCount:
            case R.id.tvFollow:
            case R.id.tvFollowCount:
                // The follower and followee pages list the viewer's own relations only.
                if (!isSelf()) {
                    return;
                }
                break;
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    protected void onViewModelChange(ProfileBean profileBean) {
        super.onViewModelChange(profileBean);
        if (profileBean == null || profileBean.isIs_self()) {
            return;
        }
        int relation = profileBean.getRelation();
        CommonUtils.setRelationButton(btnEdit, isBlockedByMe(relation) ? CommonUtils.RELATION_BLOCKED : relation);
        showBlockPage(isBlockedByMe(relation) || relation == RELATION_BLOCK_ME);
    }

    /**
     * The header button follows, unfollows or unblocks, after the current relation; on one's own
     * profile it edits as on the Me tab.
     */
    @Override
    protected void onBtnClick() {
        if (mProfileBean == null) {
            return;
        }
        if (isSelf()) {
            super.onBtnClick();
            return;
        }
        int relation = mProfileBean.getRelation();
        if (isBlockedByMe(relation)) {
            confirmUnblock();
        } else if (relation == CommonUtils.RELATION_FOLLOWING || relation == CommonUtils.RELATION_MUTUAL) {
            mProfileViewModel.unFollow(id);
        } else {
            mProfileViewModel.follow(id);
        }
    }

    /**
     * The more menu: share this profile, and block or unblock the member. One's own profile keeps
     * the Me tab's menu.
     */
    @Override
    protected void onMoreBtnClick() {
        if (mProfileBean == null) {
            return;
        }
        if (isSelf()) {
            super.onMoreBtnClick();
            return;
        }
        final boolean blocked = isBlockedByMe(mProfileBean.getRelation());
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_profile_third, null);
        TextView tvBlock = view.findViewById(R.id.tvBlock);
        tvBlock.setText(blocked ? "解除拉黑" : "拉黑");
        view.findViewById(R.id.layoutShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                onShareClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.layoutBlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                if (blocked) {
                    confirmUnblock();
                } else {
                    confirmBlock();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void confirmBlock() {
        new ButtonDialogFragment().show("提示", "拉黑后对方将无法关注你、查看你的作品，确认拉黑吗",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProfileViewModel.block(id);
                    }
                }, null, getChildFragmentManager());
    }

    private void confirmUnblock() {
        new ButtonDialogFragment().show("提示", "确认解除拉黑吗",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mProfileViewModel.unblock(id);
                    }
                }, null, getChildFragmentManager());
    }

    /**
     * Swaps the works tab for the block page, or back, when the block state changes.
     */
    private void showBlockPage(boolean block) {
        if (mFragmentAdaptder == null || mFragments.isEmpty()) {
            return;
        }
        Fragment current = mFragments.get(0);
        if (block && !(current instanceof MeBlockFragment)) {
            mFragmentAdaptder.replaceFragment(0, MeBlockFragment.newInstance());
        } else if (!block && current instanceof MeBlockFragment) {
            mFragmentAdaptder.replaceFragment(0, MeTrendFragment.newInstance(id));
        }
    }

    private boolean isSelf() {
        return id == null || (mProfileBean != null && mProfileBean.isIs_self());
    }

    /**
     * 4: blocked both ways, 5: I blocked them (ProfileBean.Relation).
     */
    private static boolean isBlockedByMe(int relation) {
        return relation == RELATION_BOTH_BLOCKED || relation == CommonUtils.RELATION_BLOCKED;
    }
}
