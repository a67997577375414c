/*
 * Drives a search screen that switches among three panels: history and trending tags while the box
 * is empty, live suggestions while the user types, and a four-page result pager after a search.
 * Every way of searching (keyboard action, history tag, trend tag, suggestion row) goes through
 * doSearch. It syncs the edit text, saves the keyword, hides the keyboard, shows the pager and
 * posts an ACTION_SEARCH event with the keyword. The history, trend and suggestion lists are
 * shared by reference with their adapters, so they are refilled in place and the adapter is then
 * notified. All network requests are gathered in one CompositeDisposable that is cleared in
 * onDestroy.
 */
package com.quavitor.chao.module.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chenenyu.router.annotation.Route;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.SearchSuggestBean;
import com.quavitor.chao.base.api.model.SearchTrendBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.SearchService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.member.adapter.BaseFragmentAdapter;
import com.quavitor.chao.module.search.adapter.SuggestAdapter;
import com.quavitor.chao.module.search.fragment.SearchListFragment;
import com.quavitor.chao.module.search.fragment.SearchLocationFragment;
import com.quavitor.chao.module.search.fragment.SearchMemberFragment;
import com.quavitor.chao.module.search.fragment.SearchPostFragment;
import com.quavitor.chao.module.search.fragment.SearchTagFragment;
import com.quavitor.chao.module.search.manager.HistoryManager;
import com.quavitor.chao.widget.edit.ClearEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Route("chaofakeurl://search")
@NBSInstrumented
public class SearchActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * The page order here must match mTitles and the indices 0 to 3 that the suggestion click
     * handler selects.
     */
    List<Fragment> mFragments;

    @BindView(R.id.etSearch)
    ClearEditText etSearch;

    @BindView(R.id.btnCancel)
    TextView btnCancel;

    @BindView(R.id.tagFlowLayout)
    TagFlowLayout tagFlowLayout;
    @BindView(R.id.tagHistoryFlowLayout)
    TagFlowLayout tagHistoryFlowLayout;

    @BindView(R.id.layoutHistory)
    LinearLayout layoutHistory;
    @BindView(R.id.layoutTrend)
    LinearLayout layoutTrend;

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.layoutSuggest)
    LinearLayout layoutSuggest;

    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.layoutTab)
    LinearLayout layoutTab;

    /**
     * Created lazily by whichever of loadHistory, saveHistory or clearHistory runs first.
     */
    HistoryManager mHistoryManager;
    /**
     * These three lists are handed to their adapters by reference. Refill them with clear and
     * addAll rather than assigning a new list, or the adapter keeps showing the old one.
     */
    List<String> mSearchHistoryBeans = new ArrayList<>();
    List<SearchTrendBean> mSearchTrendBeans = new ArrayList<>();
    List<SearchSuggestBean> mSearchSuggestBeans = new ArrayList<>();

    /**
     * Holds the trend request and the current suggestion request, so onDestroy can cancel
     * everything still pending.
     */
    CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Remembers the latest suggestion request so the next keystroke can remove it;
     * CompositeDisposable.remove also disposes it.
     */
    Disposable mSuggestDisposable;

    /**
     * Tab titles in the same order as the fragments added in initTabLayout.
     */
    protected String[] mTitles = new String[]{ "帖子", "用户", "话题","地点"};


    @Override
    public void finish() {
        // Hides the keyboard before the activity goes, so it does not stay open over the screen
        // underneath.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // The adapters are attached before anything fills the lists. initEdit runs last because
        // its text watcher toggles the layouts set up here.
        initHistoryLayout();
        initTrendLayout();
        initSuggestLayout();
        initTabLayout();

        initEdit();
    }

    private void initTabLayout() {
        // 预加载4个，使用缓存
        mViewPager.setOffscreenPageLimit(4);

        mFragments = new ArrayList<>();
        SearchPostFragment mSearchPostFragment = SearchPostFragment.newInstance();
        mFragments.add(mSearchPostFragment);

        // Member, tag and location pages share the SearchListFragment type; the post page uses its
        // own class.
        SearchListFragment mSearchListFragment = SearchMemberFragment.newInstance();
        mFragments.add(mSearchListFragment);

        SearchListFragment mSearchTagFragment = SearchTagFragment.newInstance();
        mFragments.add(mSearchTagFragment);

        SearchListFragment mSearchLocationFragment = SearchLocationFragment.newInstance();
        mFragments.add(mSearchLocationFragment);

        BaseFragmentAdapter mFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        mSmartTabLayout.setViewPager(mViewPager);

    }

    private void initSuggestLayout() {

        // The field is initialised at declaration, so this branch only matters if the list was set
        // to null somewhere else.
        if (mSearchSuggestBeans == null) {
            mSearchSuggestBeans = new ArrayList<>();
        }

        // The adapter wraps mSearchSuggestBeans itself, which reqSuggest later refills in place.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(new SuggestAdapter(mSearchSuggestBeans));

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);

        mRecyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Any failure, such as a bad position or a cast error, is printed and the click is
                // ignored.
                try {

                    SearchSuggestBean searchSuggestBean = (SearchSuggestBean) adapter.getData().get(position);

                    // doSearch runs first so the pager is already visible when a page is picked.
                    // For example, source_type "member" then opens page 1, the users tab; an empty
                    // or unknown type leaves the current page as it is.
                    doSearch(searchSuggestBean.getText());

                    if (!TextUtils.isEmpty(searchSuggestBean.getSource_type())) {

                        String sourceType = searchSuggestBean.getSource_type();
                        switch (sourceType) {
                            case "post":
                                mViewPager.setCurrentItem(0);
                                break;
                            case "member":
                                mViewPager.setCurrentItem(1);
                                break;
                            case "hash_tag":
                                mViewPager.setCurrentItem(2);
                                break;
                            case "location":
                                mViewPager.setCurrentItem(3);
                                break;
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }


    /**
     * 初始化监听
     */
    private void initEdit() {

        // Single-line text input with a Search action key, so the keyboard's action fires
        // onEditorAction below.
        etSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setSingleLine(true);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 3 is the value of EditorInfo.IME_ACTION_SEARCH. Returning false leaves the event
                // to the default handling as well.
                if (actionId == 3) {//EditorInfo.IME_ACTION_SEARCH
                    doSearch(v.getText().toString());
                }

                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every text change, including the setText calls in doSearch. An empty box
            // brings back history and trends; any other text starts a suggestion request and shows
            // the suggestion panel, which shows the old suggestions until the new response
            // arrives.
            public void afterTextChanged(Editable s) {

                if (s != null) {
                    String keyword = s.toString();
                    if (TextUtils.isEmpty(keyword)) {
                        //显示历史与趋势
                        showHistoryTrend();
                    } else {
                        //显示搜索建议
                        reqSuggest(keyword);
                        showSuggest();
                    }
                }

            }
        });

    }

    /**
     * 摘要:
     * 初始化历史view
     */
    void initHistoryLayout() {

        if (mSearchHistoryBeans == null) {
            mSearchHistoryBeans = new ArrayList<>();
        }

        // Captured as final so the anonymous adapter can inflate each tag.
        final LayoutInflater mInflater = LayoutInflater.from(getActivity());

        tagHistoryFlowLayout.setAdapter(new TagAdapter<String>(mSearchHistoryBeans) {
            @Override
            public View getView(FlowLayout parent, int position, String searchTrendBean) {
                // The view is inflated against the flow layout for its layout params, but not
                // attached, because the flow layout adds the returned view itself.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_search_trend_tag, tagHistoryFlowLayout, false);
                tv.setText(searchTrendBean);
                return tv;
            }
        });

        tagHistoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                try {

                    // Indexes the same list the adapter displays, so tag positions match list
                    // positions. An out-of-range position is caught and the click is reported as
                    // not handled.
                    String searchHistoryBean = mSearchHistoryBeans.get(position);
                    doSearch(searchHistoryBean);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });

    }

    /**
     * 摘要:
     * 初始化趋势view
     */
    void initTrendLayout() {

        if (mSearchTrendBeans == null) {
            mSearchTrendBeans = new ArrayList<>();
        }

        final LayoutInflater mInflater = LayoutInflater.from(getActivity());

        tagFlowLayout.setAdapter(new TagAdapter<SearchTrendBean>(mSearchTrendBeans) {
            @Override
            public View getView(FlowLayout parent, int position, SearchTrendBean searchTrendBean) {
                // Assumes each element is a SearchTrendBean; reqTrend fills the list without a
                // type check.
                TextView tv = (TextView) mInflater.inflate(R.layout.item_search_trend_tag, tagFlowLayout, false);
                tv.setText(searchTrendBean.getText());
                return tv;
            }
        });

        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                try {

                    // Same position-to-list mapping as the history tags, but over the trend list.
                    SearchTrendBean searchTrendBean = mSearchTrendBeans.get(position);
                    doSearch(searchTrendBean.getText());

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });

    }


    @Override
    protected void loadDataLazy() {
        super.loadDataLazy();

        // History is loaded synchronously before showHistoryTrend, so the history panel's
        // visibility reflects the loaded list. Trends arrive later from reqTrend and fill their
        // tags when the response comes in.
        loadHistory();

        reqTrend();

        showHistoryTrend();

        //要求用户登录才能搜索
        if (LoginManager.getInstance().isLogin()) {
            // Posting with a 50 ms delay asks for the keyboard after the current setup work rather
            // than at once.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(etSearch);
                }
            }, 50);
        } else {
            LoginActivity.enterFrom(ActivityUtils.getTopActivity());
            finish();
        }
    }

    /**
     * 摘要:
     * 加载历史
     */
    private void loadHistory() {
        if (mHistoryManager == null) {
            mHistoryManager = new HistoryManager();
        }

        // The whole list is reloaded from HistoryManager every time rather than changed locally.
        List<String> historyList = mHistoryManager.loadList();

        mSearchHistoryBeans.clear();
        mSearchHistoryBeans.addAll(historyList);

        // The adapter holds mSearchHistoryBeans, so notifying it redraws the tags from the
        // refilled list.
        tagHistoryFlowLayout.getAdapter().notifyDataChanged();

        //是否显示历史
        if (mSearchHistoryBeans.isEmpty()) {
            // This toggles layoutHistory even when another panel is showing. That is why doSearch
            // calls showTab after saving history, so the pager view is not left with the history
            // panel on top.
            layoutHistory.setVisibility(View.GONE);
        } else {
            layoutHistory.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 摘要:
     * 保存历史
     */
    private void saveHistory(String keyword) {

        if (mHistoryManager == null) {
            mHistoryManager = new HistoryManager();
        }

        // Saving and then reloading makes the tags show exactly what HistoryManager stored after
        // the save.
        mHistoryManager.save(keyword);

        loadHistory();
    }

    /**
     * 摘要:
     * 清除历史
     */
    private void clearHistory() {

        if (mHistoryManager == null) {
            mHistoryManager = new HistoryManager();
        }

        // Reloading afterwards gives an empty list, which hides the history panel.
        mHistoryManager.clear();

        loadHistory();
    }


    /**
     * 摘要:
     * 加载热门搜索
     */
    void reqTrend() {

        // The request is added to mDisposables so onDestroy cancels it if it is still running.
        mDisposables.add(HttpManager.getInstance()
                .createApi(SearchService.class)
                .searchTrend()
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The stream emits plain Objects, so the response is cast here and its
                        // data is added unchecked.
                        FeedResponse response = (FeedResponse) o;

                        if (mSearchTrendBeans == null) {
                            mSearchTrendBeans = new ArrayList<>();
                        }

                        // The list is refilled in place because tagFlowLayout's adapter holds this
                        // same list.
                        mSearchTrendBeans.clear();
                        mSearchTrendBeans.addAll((Collection) response.data);

                        tagFlowLayout.getAdapter().notifyDataChanged();


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure an error tip is shown and the trend tags keep their previous
                        // contents.
                        ErrorHandler.errorShowTip(throwable);
                    }
                }));


    }

    /**
     * 摘要:
     * 加载搜索建议
     */
    void reqSuggest(String keyword) {

        // Drops the request for the previous keystroke. Typing "a" and then "ab" cancels the "a"
        // request, so only "ab" results can refill the list.
        if (mSuggestDisposable != null) {
            mDisposables.remove(mSuggestDisposable);
        }

        mSuggestDisposable = HttpManager.getInstance()
                .createApi(SearchService.class)
                .searchSuggest(keyword)
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        FeedResponse response = (FeedResponse) o;

                        if (mSearchSuggestBeans == null) {
                            mSearchSuggestBeans = new ArrayList<>();
                        }

                        mSearchSuggestBeans.clear();
                        // The data is added unchecked; SuggestAdapter and the click handler expect
                        // SearchSuggestBean elements.
                        mSearchSuggestBeans.addAll((Collection) response.data);

                        mRecyclerView.getAdapter().notifyDataSetChanged();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        ErrorHandler.errorShowTip(throwable);

                    }
                });
        // Added after subscribing so onDestroy also cancels the request still in flight.
        mDisposables.add(mSuggestDisposable);
    }

    /**
     * 摘要:
     * 搜索
     */
    void doSearch(String keyword) {

        // A blank keyword does nothing, so pressing Search on an empty box leaves the panels as
        // they are.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // Only changes the text when it differs. When it does, the watcher fires and starts a
        // suggestion request and showSuggest, but showTab later in this method replaces that panel
        // with the pager. The cursor is moved to the end of the new text.
        if (!keyword.equals(etSearch.getText().toString())) {
            etSearch.setText(keyword);
            etSearch.setSelection(keyword.length());
        }

        //保存搜索记录
        saveHistory(keyword);

        KeyboardUtils.hideSoftInput(etSearch);

        //显示搜索tab
        showTab();

        //发送搜索事件
        EventManager.post("ACTION_SEARCH", keyword);

    }

    /**
     * ibClear wipes the saved history and btnCancel acts like Back. The generated binding also
     * wraps this call in the same NBS enter and exit calls.
     */
    @OnClick({R.id.btnCancel, R.id.ibClear})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);

        switch (view.getId()) {
            case R.id.ibClear:
                clearHistory();
                break;
            case R.id.btnCancel:
                onBackPressed();
                break;
            default:
                break;
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The trend panel is shown even when the trend list is empty; the history panel only when it
     * has entries.
     */
    void showHistoryTrend() {

        layoutTrend.setVisibility(View.VISIBLE);

        if (mSearchHistoryBeans.isEmpty()) {
            layoutHistory.setVisibility(View.GONE);
        } else {
            layoutHistory.setVisibility(View.VISIBLE);
        }

        layoutSuggest.setVisibility(View.GONE);
        layoutTab.setVisibility(View.GONE);
    }

    /**
     * Each show method leaves exactly one panel group visible, except showHistoryTrend, which can
     * show both trends and history.
     */
    void showSuggest() {
        layoutTrend.setVisibility(View.GONE);
        layoutHistory.setVisibility(View.GONE);
        layoutSuggest.setVisibility(View.VISIBLE);
        layoutTab.setVisibility(View.GONE);
    }

    void showTab() {
        layoutTrend.setVisibility(View.GONE);
        layoutHistory.setVisibility(View.GONE);
        layoutSuggest.setVisibility(View.GONE);
        layoutTab.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate so the base activity's creation, including the
        // view setup, falls inside it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposes the trend request and any pending suggestion request, so their callbacks cannot
        // touch views after the activity is destroyed.
        mDisposables.clear();
        super.onDestroy();
    }
}
