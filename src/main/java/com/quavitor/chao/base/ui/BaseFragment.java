/*
 * Inflates and binds a layout, then gates data loading on three flags. loadDataLazy runs once per
 * created view, and only after the view is prepared and the fragment is visible. loadData runs
 * each time the fragment becomes visible, signalled through either setUserVisibleHint or
 * onHiddenChanged. It also keeps one reusable progress dialog, clears handler messages when the
 * view is destroyed, and wraps lifecycle steps in NBS instrumentation calls.
 */
package com.quavitor.chao.base.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public abstract class BaseFragment extends Fragment  {

  public NBSTraceUnit _nbs_trace;

  protected LayoutInflater inflater;
  private Unbinder unbinder;

  /**
   * Pending messages on this handler are dropped in onDestroyView.
   */
  protected Handler mHandler = new Handler();

  private boolean isVisible;            // 标记Fragment是否可见状态
  private boolean isPrepared;           // 标识Fragment视图已初始化完成
  private boolean isFirstLoad = true;   // 是否是第一次加载数据

  private View mContentView; // 整个界面的View
  public Context mContext;
  ProgressDialog mProgressDialog;

  /**
   * The cast is unchecked, so a type mismatch throws ClassCastException where the result is
   * assigned; both lookups need onCreateView to have run.
   */
  @SuppressWarnings("unchecked")
  protected <VT extends View> VT getViewById(@IdRes int viewId) {
    return (VT) mContentView.findViewById(viewId);
  }

  @SuppressWarnings("unchecked")
  protected <VT extends View> VT findViewById(@IdRes int viewId) {
    return (VT) mContentView.findViewById(viewId);
  }

  @TargetApi(23)
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    onAttachToContext(context);
  }

  /**
   * Below API 23 this overload also stores the context; onAttach(Context) stores it at every API
   * level.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (Build.VERSION.SDK_INT < 23) {
      onAttachToContext(activity);
    }
  }

  protected void onAttachToContext(Context context) {
    mContext = context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracingInFragment(getClass().getName());
    super.onCreate(savedInstanceState);
    NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.quavitor.chao.base.ui.BaseFragment");
    this.inflater = inflater;
    // Reset for each created view, so a recreated view loads its lazy data again.
    isFirstLoad = true;
    mContentView = inflater.inflate(getLayoutId(), container, false);
    // Binding comes before initViews so bound fields are ready there. isPrepared is set only after
    // setup, so lazyLoad sees finished views.
    unbinder = ButterKnife.bind(this, mContentView);
    initViews(savedInstanceState);
    initTitleBar();
    isPrepared = true;
    // Covers a fragment that became visible before its view existed: an earlier
    // setUserVisibleHint(true) left isVisible true, but lazyLoad returned then because isPrepared
    // was false.
    lazyLoad();
    NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.quavitor.chao.base.ui.BaseFragment");
    return mContentView;
  }

  @Override
  public void onDestroyView() {
    // Drops posted runnables before unbinding, so none of them run against views that ButterKnife
    // has cleared. unbind needs onCreateView to have set unbinder.
    mHandler.removeCallbacksAndMessages(null);
    unbinder.unbind();
    super.onDestroyView();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // This can arrive before onCreateView; onVisible then calls loadData with no view, and
    // lazyLoad waits until the view is prepared.
    if (getUserVisibleHint()) { // 这里已经不是fragment的生命周期了，单纯的获取fragment可见状态
      isVisible = true;
      onVisible();
    } else {
      isVisible = false;
      onInvisible();
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {  // 从隐藏到显示
      isVisible = true;
      onVisible();
    } else {
      isVisible = false;
      onInvisible();
    }
  }

  protected void onVisible() {
    loadData();
    lazyLoad();
  }

  protected void onInvisible() {
  }

  /**
   * 计算是否加载数据
   */
  protected void lazyLoad() {
    // Needs the view prepared and the fragment visible; isFirstLoad then limits loadDataLazy to
    // one call per created view.
    if (!isPrepared || !isVisible) {
      return;
    }
    if (!isFirstLoad) {
      return;
    }
    isFirstLoad = false;
    loadDataLazy();
  }

  /**
   * 获取布局Id
   */
  protected abstract
  @LayoutRes
  int getLayoutId();

  /**
   * 初始化控件
   */
  protected abstract void initViews(Bundle savedInstanceState);

  /**
   * 初始化标题栏
   */
  protected void initTitleBar() {
  }

  /**
   * 初始化数据(每次切换界面都加载的数据)
   */
  protected void loadData() {
  }

  /**
   * 初始化数据(只加载一次的数据)
   */
  protected abstract void loadDataLazy();

  public static void toNext(@NonNull Class<? extends Activity> clz) {
    ActivityUtils.startActivity(clz);
  }

  public static void toNext(@NonNull Class<? extends Activity> clz, Bundle bundle) {
    ActivityUtils.startActivity(bundle, clz);
  }

  /**
   * Reuses one dialog and only updates its message. The first call creates an indeterminate,
   * non-cancelable dialog with an empty title, so getActivity must be non-null at that point.
   */
  public void showProgressDialog(String msg) {
    if (mProgressDialog != null) {
      mProgressDialog.setMessage(msg);
      mProgressDialog.show();
      return;
    }
    mProgressDialog = ProgressDialog.show(getActivity(), "", msg, true, false, new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
      }
    });
  }

  /**
   * The dialog is kept after dismissal so showProgressDialog can reuse it.
   */
  public void dismissProgressDialog() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.quavitor.chao.base.ui.BaseFragment");
    super.onStart();
    NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.quavitor.chao.base.ui.BaseFragment");
  }

  @Override
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.quavitor.chao.base.ui.BaseFragment");
    super.onResume();
    NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.quavitor.chao.base.ui.BaseFragment");
  }

  @Override
  public void onPause() {
    // isVisible() here is the Fragment method, not the private field of the same name.
    NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
    super.onPause();
  }
}
