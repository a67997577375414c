/*
 * Hosts a search box above a tabbed pager of three tag lists, all built from one TagsBean read
 * from the "beanEditor" argument. Each edit of the search text is broadcast as an
 * "ACTION_SEARCH_TAG" event, which TagListFragment observes to reload, so the text never reaches
 * the pages directly. The pages live in this fragment's child fragment manager, which lets a page
 * reach back through getParentFragment and switch tabs with checkTab. Cancel finishes the hosting
 * activity.
 */
package com.quavitor.chao.module.editor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.annotation.Route;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.member.adapter.BaseFragmentAdapter;
import com.quavitor.chao.widget.edit.ClearEditText;

import java.util.ArrayList;
import java.util.List;

@Route("chaofakeurl://app.example/search_tag_fragment")
public class SearchTagFragment extends BaseFragment {
    @BindView(R.id.etSearch)
    ClearEditText etSearch;
    @BindView(R.id.btnCancel)
    TextView btnCancel;


    /**
     * Tab titles by page index; BaseFragmentAdapter receives them together with mFragments, so
     * their order must match the order of the pages added in setupViewPager.
     */
    protected String[] mTitles = {"全部", "好友", "地点"};
    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    List<Fragment> mFragments;
    TagsBean mTagsBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_search_tag;
    }

    @Override
    protected void loadDataLazy() {

    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // A missing arguments bundle or a value that is not a TagsBean is caught here, leaving
        // mTagsBean null, and that null bean is then passed to every page.
        try {
            mTagsBean = (TagsBean) getArguments().getSerializable("beanEditor");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViewpager();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, including clearing the box, so each keystroke makes
                // TagListFragment run a new search.
                EventManager.post("ACTION_SEARCH_TAG", s.toString());
            }
        });
    }

    private void initViewpager() {
        // With three pages, a limit of 2 keeps all of them alive: from page 0, pages 1 and 2 are
        // both within two steps.
        mViewPager.setOffscreenPageLimit(2);
        // setupViewPager must run before the tab layout below is given the pager, since the tabs
        // are built from its adapter.
        setupViewPager(mViewPager);
        ((SmartTabLayout) findViewById(R.id.mSmartTabLayout)).setViewPager(mViewPager);
    }


    protected void setupViewPager(ViewPager viewPager) {
        mFragments = new ArrayList<>();
        AllTagFragment allFragment = AllTagFragment.newInstance(mTagsBean);
        mFragments.add(allFragment);
        TagListFragment memberListFragment = TagListFragment.newInstance(mTagsBean);
        mFragments.add(memberListFragment);
        POIListFragment poiListFragment = POIListFragment.newInstance(mTagsBean);
        mFragments.add(poiListFragment);
        viewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles));
    }

    protected FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }


    @OnClick(R.id.btnCancel)
    public void onClick() {
        getActivity().finish();
    }

    public void checkTab(int index) {
        mViewPager.setCurrentItem(index);
    }
}
