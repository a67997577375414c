/*
 * Shows the block page layout through BaseFragment, with no view setup and no data loading.
 */
package com.quavitor.chao.module.member.fragment;

import android.os.Bundle;

import com.quavitor.chao.R;
import com.quavitor.chao.base.ui.BaseFragment;

/**
 * 屏蔽
 */
public class MeBlockFragment extends BaseFragment {

    public static MeBlockFragment newInstance() {
        return new MeBlockFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_member_block;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadDataLazy() {

    }
}
