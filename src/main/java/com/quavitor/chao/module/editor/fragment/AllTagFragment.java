package com.quavitor.chao.module.editor.fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TagsBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.editor.livedata.MemberLiveData;
import com.quavitor.chao.module.editor.livedata.POILiveData;
import com.quavitor.chao.module.editor.manager.TagHistoryManager;
import com.quavitor.chao.module.editor.model.CreateTagBean;
import com.quavitor.chao.module.editor.model.FooterBean;
import com.quavitor.chao.module.editor.model.HistoryListBean;
import com.quavitor.chao.module.editor.model.MemberListBean;
import com.quavitor.chao.module.editor.model.TitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "全部" tab of SearchTagFragment: a custom tag of the typed text, the recently used tags
 * (before any search), the members found, and the first places found with a footer to the places
 * tab. Members and places come from the other two tabs, which search the same text and publish
 * their first page on MemberLiveData and POILiveData.
 */
public class AllTagFragment extends TagListFragment {

    /**
     * How many places are listed here; the places tab has the rest.
     */
    private static final int MAX_POI = 3;

    private List<MembersBean> mMembers;
    private List<LocationBean> mLocations;

    /**
     * Like the other tabs, the bean goes to the shared static field, not to the arguments.
     */
    public static AllTagFragment newInstance(TagsBean rawTagsBean) {
        AllTagFragment fragment = new AllTagFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        TagListFragment.rawTagsBean = rawTagsBean;
        return fragment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mAdapter.setEnableLoadMore(false);
        MemberLiveData.getInstance().observe(this, new Observer<FeedResponse<List<MembersBean>>>() {
            @Override
            public void onChanged(@Nullable FeedResponse<List<MembersBean>> response) {
                mMembers = response == null ? null : response.data;
                loadRefresh();
            }
        });
        POILiveData.getInstance().observe(this, new Observer<FeedResponse<List<LocationBean>>>() {
            @Override
            public void onChanged(@Nullable FeedResponse<List<LocationBean>> response) {
                mLocations = response == null ? null : response.data;
                loadRefresh();
            }
        });
        // Taps in the history and member strips arrive here and become tags.
        EventManager.observe(this, EventManager.ACTION_CREATE_TAG, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                if (o instanceof BaseBean) {
                    createTag((BaseBean) o);
                }
            }
        });
    }

    /**
     * Builds the list from the search text, the history and the last members and places
     * published; nothing is requested here.
     */
    @Override
    protected void loadRefresh() {
        if (mAdapter == null) {
            return;
        }
        List<BaseBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(mSearch)) {
            list.add(new CreateTagBean(mSearch));
        } else {
            if (mHistoryManager == null) {
                mHistoryManager = new TagHistoryManager();
            }
            list.add(new HistoryListBean(mHistoryManager.loadList()));
        }
        if (mMembers != null && !mMembers.isEmpty()) {
            TitleBean memberTitle = new TitleBean();
            memberTitle.setText("好友");
            list.add(memberTitle);
            list.add(new MemberListBean(mMembers));
        }
        if (mLocations != null && !mLocations.isEmpty()) {
            TitleBean poiTitle = new TitleBean();
            poiTitle.setText("地点");
            list.add(poiTitle);
            list.addAll(mLocations.subList(0, Math.min(MAX_POI, mLocations.size())));
            if (mLocations.size() > MAX_POI) {
                list.add(new FooterBean("查看更多地点"));
            }
        }
        mAdapter.getData().clear();
        mAdapter.getData().addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadMore() {
        mAdapter.loadMoreComplete();
    }

    /**
     * Called after the history is cleared.
     */
    @Override
    protected void loadHistory() {
        loadRefresh();
    }
}
