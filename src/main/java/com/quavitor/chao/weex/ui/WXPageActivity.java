/*
 * Shows one Weex page in an activity with a title bar, a progress bar and a container view.
 * onCreate reads the page name and bundle URL from the intent, and a non-empty hashtag_id replaces
 * the URL with one from WXManager. It then builds the title bar, listens for "KEY_SET_TITLE"
 * events to retitle the page, and fetches the bundle source over HTTP. The source is rendered into
 * a fresh WXSDKInstance, whose render-listener callbacks add the rendered view to the container
 * and hide the progress bar. Lifecycle overrides wrap the superclass calls with tracing-agent
 * hooks.
 */
package com.quavitor.chao.weex.ui;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.blankj.utilcode.util.ConvertUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.OtherService;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * weex activity
 **/
@NBSInstrumented
public class WXPageActivity extends WXBaseActivity implements Handler.Callback, WXSDKInstance.NestedInstanceInterceptor {
    private static final String TAG = "WXPageActivity";
    public NBSTraceUnit _nbs_trace;
    /**
     * Options passed to every render. Only the "bundleUrl" key is written, just before each
     * render, so one map is reused and overwritten across renders.
     */
    private HashMap mConfigMap = new HashMap<>();
    private BroadcastReceiver mReceiver;
    private ProgressBar mProgressBar;
    /**
     * Handler bound to this activity as its callback; handleMessage returns false, so nothing is
     * consumed here.
     */
    private Handler mWXHandler;
    private ViewGroup mContainer;
    private String mPageName;
    private String mBundleUrl;
    private Uri mUri;
    /**
     * Topic id from the intent. When set, it both chooses the bundle URL and is the id shared from
     * the title bar's right icon.
     */
    private String hashtag_id;

    public static final String WXPAGE = "wxpage";

    /**
     * Current Weex instance; loadWXfromService destroys it and replaces it on each load.
     */
    private WXSDKInstance mInstance;


    public WXSDKInstance getInstance() {
        return mInstance;
    }


    /**
     * Puts the two extras that onCreate reads. No hashtag_id is added, so the given bundle URL is
     * kept and the share button only shows the empty-id warning.
     */
    public static void enterFrom(Context context, String pageName, String bundleUrl) {
        Intent intent = new Intent(context, WXPageActivity.class);
        intent.putExtra("PAGE_NAME", pageName);
        intent.putExtra("BUNDLE_URL", bundleUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpage;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // trace that activityCreateEndIns closes at the end.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPageName = intent.getStringExtra("PAGE_NAME");
        mBundleUrl = intent.getStringExtra("BUNDLE_URL");
        hashtag_id = intent.getStringExtra("hashtag_id");
        // A non-empty hashtag_id overrides BUNDLE_URL; an empty or missing one leaves the extra's
        // URL in place.
        if (!TextUtils.isEmpty(hashtag_id)) {
            mBundleUrl = WXManager.getHashtagUrl(hashtag_id);
        }
        // Must run before load, because loadWXfromService uses mContainer and mProgressBar found
        // here.
        initUIAndData();

        //监听属性初始化
        EventManager.observe(this, "KEY_SET_TITLE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The event value is cast to String. Each posted title replaces the current text
                // and also installs the share icon through setTitle.
                String s = (String) o;
                setTitle(s);
            }
        });
        load(mBundleUrl);
        NBSAppInstrumentation.activityCreateEndIns();
    }


    protected void load(String bundleUrl) {
        loadWXfromService(mBundleUrl);


    }

    /**
     * Besides the text, puts the share drawable on the right of the title bar with explicit bounds
     * of 44 x 44 dp converted to pixels.
     */
    protected void setTitle(String title) {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(title);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_share_hashtag);
        drawable.setBounds(0, 0, ConvertUtils.dp2px(44), ConvertUtils.dp2px(44));
        titleBar.setRightIcon(drawable);

    }

    /**
     * Binds the title bar listener, the container and the progress bar, and creates mWXHandler.
     */
    private void initUIAndData() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(mPageName);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                // Sharing needs the topic id; when it is empty, only a warning toast is shown.
                if (TextUtils.isEmpty(hashtag_id)) {
                    ToastUtil.showWarn("id 为空");
                    return;
                }
                ShareBottomSheet.shareTopic(getActivity(), hashtag_id);
            }

            @Override
            public void onTitleClick(View v) {

            }
        });


        mContainer = findViewById(R.id.container);
        mProgressBar = findViewById(R.id.progress);
        mWXHandler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Shows the progress bar, destroys any previous instance, then wires a new instance to a fresh
     * RenderContainer that is added to mContainer before the fetch starts. The bundle is fetched
     * through OtherService.weex_file on the shared schedulers, decoded as UTF-8 and rendered with
     * APPEND_ASYNC. The progress bar is hidden later, either by a render callback or by the error
     * consumer.
     */
    protected void loadWXfromService(final String bundleUrl) {
        mProgressBar.setVisibility(View.VISIBLE);
        if (mInstance != null) {
            mInstance.destroy();
        }


        RenderContainer renderContainer = new RenderContainer(this);
        // container can be weex view or any other view which implement the IWXRenderListener interface.
        mInstance = new WXSDKInstance(this);
        mInstance.setRenderContainer(renderContainer);
        mInstance.registerRenderListener(this);
        // Registers this activity for render callbacks and nested-instance creation before any
        // render can start.
        mInstance.setNestedInstanceInterceptor(this);

        mInstance.setBundleUrl(bundleUrl);
        mInstance.setTrackComponent(true);
        mContainer.addView(renderContainer);
        HttpManager.getInstance().createApi(OtherService.class)
                .weex_file(bundleUrl)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {

                                   try {
                                       // The response is cast to ResponseBody; a cast, read or
                                       // render failure is caught here and only printed.
                                       ResponseBody body = (ResponseBody) o;
                                       Uri uri = Uri.parse(bundleUrl);
                                       mConfigMap.put("bundleUrl", bundleUrl);
                                       // The fixed string "WXPageActivity" is the page name given
                                       // to render, and mConfigMap carries the bundle URL to the
                                       // page.
                                       mInstance.render("WXPageActivity", new String(body.bytes(), "UTF-8"), mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           }, new

                        Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws
                                    Exception {
                                // Network failure hides the progress bar and shows a short toast.
                                mProgressBar.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "network error!", Toast.LENGTH_SHORT).show();
                            }
                        });
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The render container was already added in loadWXfromService, so a view is added only
        // when it has no parent; requestLayout runs in both cases.
        if (view.getParent() == null) {
            mContainer.addView(view);
        }
        mContainer.requestLayout();
    }


    @Override
    public void onRenderSuccess(WXSDKInstance indtance, int width, int height) {
        mProgressBar.setVisibility(View.GONE);
    }


    @Override
    public void onRefreshSuccess(WXSDKInstance indtance, int width, int height) {
        mProgressBar.setVisibility(View.GONE);
    }


    /**
     * Render errors only hide the progress bar; unlike the network-failure path, no message is
     * shown.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mProgressBar.setVisibility(View.GONE);
    }


    /**
     * Renders a bundle loaded by WXFileUtils.loadAsset from the path taken from mUri. reload
     * destroys and clears the instance so a new one is built; otherwise an existing instance is
     * reused. Rendering is posted to mContainer, so it runs on a later pass of the main thread's
     * queue.
     */
    private void loadWXfromLocal(final boolean reload) {
        if (reload) {
            if (mInstance != null) {
                mInstance.destroy();
                mInstance = null;
            }
        }
        // Create Instance, we recommended this method to reduce memory
        if (mInstance == null) {
            RenderContainer renderContainer = new RenderContainer(this);
            // container can be weex view or any other view which implement the IWXRenderListener interface.
            mInstance = new WXSDKInstance(this);
            mInstance.setRenderContainer(renderContainer);
            mInstance.registerRenderListener(this);

            mInstance.setTrackComponent(true);
        }

        // post runnable
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                Rect outRect = new Rect();
                WXPageActivity.this.getWindow().getDecorView().
                        getWindowVisibleDisplayFrame(outRect);
                // do render
                mConfigMap.put("bundleUrl", mUri.toString());
                String path = null;
                if ("file".equals(mUri.getScheme())) {
                    path = assembleFilePath(mUri);
                } else {
                    path = mUri.toString();
                }
                mInstance.render(path, WXFileUtils.loadAsset(path, WXPageActivity.this), mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }


    /**
     * Same as the one-argument form, but the bundleUrl option is the given url while the asset
     * path still comes from mUri.
     */
    protected void loadWXfromLocal(final boolean reload, String url) {
        if (reload) {
            if (mInstance != null) {
                mInstance.destroy();
                mInstance = null;
            }
        }
        // Create Instance, we recommended this method to reduce memory
        if (mInstance == null) {
            RenderContainer renderContainer = new RenderContainer(this);
            // container can be weex view or any other view which implement the IWXRenderListener interface.
            mInstance = new WXSDKInstance(this);
            mInstance.setRenderContainer(renderContainer);
            mInstance.registerRenderListener(this);

            mInstance.setTrackComponent(true);
        }

        // post runnable
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                Rect outRect = new Rect();
                WXPageActivity.this.getWindow().getDecorView().
                        getWindowVisibleDisplayFrame(outRect);
                // do render
                mConfigMap.put("bundleUrl", url);
                String path = assembleFilePath(mUri);
                mInstance.render(
                        path,
                        WXFileUtils.loadAsset(path, WXPageActivity.this),
                        mConfigMap, null,
                        WXRenderStrategy.APPEND_ASYNC);
            }
        });
    }


    /**
     * A null uri or null path gives "". replaceFirst drops the first slash wherever it is: "/a/b"
     * gives "a/b", but "a/b" with no leading slash gives "ab".
     */
    private String assembleFilePath(Uri uri) {
        String path = uri != null ? uri.getPath() : null;
        if (path != null) {
            path = path.replaceFirst("/", "");
        } else {
            path = "";
        }
        return path;
    }

    /**
     * Nested instances get no extra setup here.
     */
    @Override
    public void onCreateNestInstance(WXSDKInstance parent, NestedContainer container) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded for tracing before the superclass handles it.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin hooks run before super and end hooks after, so each traced span covers the
        // superclass work.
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
        // Start and stop are reported to the agent's application-state monitor before the
        // superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
