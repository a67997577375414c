/**
 * Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): one page. There is no JavaScript engine: render
 * shows a plain empty view and reports onViewCreated and onRenderSuccess; renderByUrl first fetches the bundle
 * through the IWXHttpAdapter given to InitConfig and reports onException when the fetch fails or answers non-2xx.
 * Listener calls happen on the main thread.
 */
package com.taobao.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.performance.WXInstanceApm;
import com.taobao.weex.ui.component.NestedContainer;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance takes the next number from a shared counter as its id and stays in WXSDKManager's
 * instance map until destroy removes it. The last render's inputs are kept so reloadPage can
 * repeat it, and a fetched bundle is dropped when the instance was destroyed or a later render
 * changed mRenderUrl. Listener calls, errors included, are posted to the main thread and are
 * skipped once the instance is destroyed.
 */
public class WXSDKInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context mContext;
    private final String mInstanceId;
    private final WXInstanceApm mApm = new WXInstanceApm();
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    private NestedInstanceInterceptor mNestedInstanceInterceptor;
    private String mBundleUrl;
    private boolean mTrackComponent;
    private volatile boolean mDestroyed;

    // what the last render used, for reloadPage
    private String mPageName;
    private String mTemplate;
    private String mRenderUrl;
    private Map<String, Object> mOptions;
    private String mJsonInitData;
    private WXRenderStrategy mFlag;

    /** Told when the page creates a nested instance (never, as nothing runs the page). */
    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(NEXT_ID.getAndIncrement());
        WXSDKManager.getInstance().getAllInstanceMap().put(mInstanceId, this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public RenderContainer getRenderContainer() {
        return mRenderContainer;
    }

    public void setNestedInstanceInterceptor(NestedInstanceInterceptor interceptor) {
        mNestedInstanceInterceptor = interceptor;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setTrackComponent(boolean trackComponent) {
        mTrackComponent = trackComponent;
    }

    public WXInstanceApm getApmForInstance() {
        return mApm;
    }

    /** Fetches the bundle at url through the http adapter, then renders it. */
    public void renderByUrl(final String pageName, final String url, final Map<String, Object> options,
                            final String jsonInitData, final WXRenderStrategy flag) {
        mRenderUrl = url;
        mTemplate = null;
        mPageName = pageName;
        mOptions = options;
        mJsonInitData = jsonInitData;
        mFlag = flag;
        if (mBundleUrl == null) {
            mBundleUrl = url;
        }
        IWXHttpAdapter adapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        if (adapter == null) {
            reportException("-1", "no IWXHttpAdapter: WXSDKEngine.initialize was not called");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            reportException("-1", "bundle url is empty");
            return;
        }
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        request.instanceId = mInstanceId;
        adapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHttpFinish(final WXResponse response) {
                WXSDKManager.getInstance().postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBundleFetched(pageName, url, response, options, jsonInitData, flag);
                    }
                }, 0);
            }
        });
    }

    private void onBundleFetched(String pageName, String url, WXResponse response, Map<String, Object> options,
                                 String jsonInitData, WXRenderStrategy flag) {
        if (mDestroyed || !TextUtils.equals(url, mRenderUrl)) {
            return;
        }
        int status = -1;
        try {
            status = Integer.parseInt(response.statusCode);
        } catch (NumberFormatException e) {
            // no status: the request did not reach the server
        }
        if (status < 200 || status > 299 || response.originalData == null) {
            String errCode = response.statusCode != null ? response.statusCode
                    : response.errorCode != null ? response.errorCode : "-1";
            String msg = response.errorMsg != null ? response.errorMsg : "bundle fetch failed: HTTP " + status;
            reportException(errCode, msg);
            return;
        }
        String template = new String(response.originalData, Charset.forName("UTF-8"));
        render(pageName, template, options, jsonInitData, flag);
        mRenderUrl = url;
    }

    /** Renders a bundle's source: shows a plain empty root view. */
    public void render(String pageName, final String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        mRenderUrl = null;
        mPageName = pageName;
        mTemplate = template;
        mOptions = options;
        mJsonInitData = jsonInitData;
        mFlag = flag;
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRoot(template);
            }
        }, 0);
    }

    private void showRoot(String template) {
        if (mDestroyed) {
            return;
        }
        if (TextUtils.isEmpty(template)) {
            reportException("-1", "bundle is empty");
            return;
        }
        View root = new FrameLayout(mContext);
        View view = root;
        if (mRenderContainer != null) {
            mRenderContainer.removeAllViews();
            mRenderContainer.addView(root, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = mRenderContainer;
        }
        IWXRenderListener listener = mRenderListener;
        if (listener != null) {
            listener.onViewCreated(this, view);
            listener.onRenderSuccess(this, view.getWidth(), view.getHeight());
        }
    }

    /** Renders the last page again: fetches its url again, or reuses its source. */
    public void reloadPage(boolean reloadThis) {
        if (mRenderUrl != null) {
            renderByUrl(mPageName, mRenderUrl, mOptions, mJsonInitData, mFlag);
        } else if (mTemplate != null) {
            render(mPageName, mTemplate, mOptions, mJsonInitData, mFlag);
        }
    }

    /** Nothing runs the page, so no script receives the event. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    private void reportException(final String errCode, final String msg) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (!mDestroyed && listener != null) {
                    listener.onException(WXSDKInstance.this, errCode, msg);
                }
            }
        }, 0);
    }

    /**
     * This stub leaves resume, pause and stop empty, whereas Weex passes these activity lifecycle
     * calls on to the rendered page.
     */
    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
        WXSDKManager.getInstance().getAllInstanceMap().remove(mInstanceId);
        mRenderListener = null;
        mNestedInstanceInterceptor = null;
        if (mRenderContainer != null) {
            mRenderContainer.removeAllViews();
        }
    }
}
