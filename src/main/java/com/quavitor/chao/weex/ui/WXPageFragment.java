/*
 * Shows a Weex page inside a fragment. loadDataLazy reads PAGE_NAME and BUNDLE_URL from the
 * arguments, sets up the title bar, listens for "KEY_SET_TITLE" events and fetches the bundle,
 * which is rendered into a fresh WXSDKInstance. The fragment's render-listener callbacks attach
 * the rendered view and hide the progress bar. Unlike the activity, it keeps the request's
 * Disposable and in onDestroy disposes it and destroys the instance. The title bar's right icon
 * does nothing here.
 */
package com.quavitor.chao.weex.ui;

import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.OtherService;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;
import com.quavitor.chao.module.editor.util.RxUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * weex fragment
 **/
public class WXPageFragment extends BaseFragment implements Handler.Callback, WXSDKInstance.NestedInstanceInterceptor, IWXRenderListener {
    private static final String TAG = "WXPageFragment";
    private HashMap mConfigMap = new HashMap<>();
    private BroadcastReceiver mReceiver;
    private ProgressBar mProgressBar;
    private Handler mWXHandler;
    private ViewGroup mContainer;
    private String mPageName;
    private String mBundleUrl;
    private Uri mUri;


    private WXSDKInstance mInstance;
    /**
     * Subscription of the latest bundle request, released in onDestroy together with the instance.
     */
    private Disposable mDisposable;


    public WXSDKInstance getInstance() {
        return mInstance;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wxpage;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Creates an instance early so mInstance exists before loading; loadWXfromService later
        // destroys it and builds a replacement wired to a render container.
        mInstance = new WXSDKInstance(getActivity());
        mInstance.registerRenderListener(this);

    }


    @Override
    protected void loadDataLazy() {
        // getArguments returns null when no arguments were set, and the following reads would then
        // throw, so the fragment must be created with PAGE_NAME and BUNDLE_URL.
        Bundle arguments = getArguments();
        mPageName = arguments.getString("PAGE_NAME");
        mBundleUrl = arguments.getString("BUNDLE_URL");
        // Views must be bound before load, because loadWXfromService uses mContainer and
        // mProgressBar.
        initUIAndData();

        //监听属性初始化
        EventManager.observe(this, "KEY_SET_TITLE", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                String s = (String) o;
                setTitle(s);
            }
        });


        load(mBundleUrl);


    }


    protected void load(String bundleUrl) {
        loadWXfromService(bundleUrl);


    }

    /**
     * Only changes the text; the fragment adds no share icon.
     */
    protected void setTitle(String title) {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(title);
    }

    protected void initUIAndData() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle(mPageName);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // Back is handled by the host activity.
                getActivity().onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
        mContainer = (ViewGroup) findViewById(R.id.container);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mWXHandler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    protected void loadWXfromService(final String bundleUrl) {
        mProgressBar.setVisibility(View.VISIBLE);
        if (mInstance != null) {
            mInstance.destroy();
        }


        RenderContainer renderContainer = new RenderContainer(getActivity());
        // container can be weex view or any other view which implement the IWXRenderListener interface.
        mInstance = new WXSDKInstance(getActivity());
        mInstance.setRenderContainer(renderContainer);
        mInstance.registerRenderListener(this);
        mInstance.setNestedInstanceInterceptor(this);

        mInstance.setBundleUrl(bundleUrl);
        mInstance.setTrackComponent(true);
        mContainer.addView(renderContainer);
        // The Disposable is stored so onDestroy can cancel the request and its callbacks.
        mDisposable = HttpManager.getInstance().createApi(OtherService.class)
                .weex_file(bundleUrl)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                               @Override
                               public void accept(Object o) throws Exception {

                                   try {
                                       ResponseBody body = (ResponseBody) o;
                                       Uri uri = Uri.parse(bundleUrl);
                                       mConfigMap.put("bundleUrl", bundleUrl);
                                       // TAG is the page name given to render; any cast, read or
                                       // render failure is only printed.
                                       mInstance.render(TAG, new String(body.bytes(), "UTF-8"), mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                               }
                           }, new

                        Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws
                                    Exception {
                                mProgressBar.setVisibility(View.GONE);
                                // Network failure hides the progress bar and shows a warning
                                // toast.
                                ToastUtil.showWarn("network error!");
                            }
                        });


    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The render container is already in mContainer, so only a parentless view is added;
        // requestLayout always runs.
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
     * Render errors only hide the progress bar.
     */
    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        mProgressBar.setVisibility(View.GONE);
    }



    @Override
    public void onCreateNestInstance(WXSDKInstance parent, NestedContainer container) {

    }

    @Override
    public void onDestroy() {
        // The request is disposed first, then the instance is destroyed and cleared, and only then
        // does the superclass finish destruction.
        RxUtils.INSTANCE.disposeSafety(mDisposable);
        if (mInstance != null) {
            mInstance.destroy();
            mInstance = null;
        }
        super.onDestroy();
    }


}
