/*
 * Standalone activity that creates its own WXSDKInstance, renders the page named in its intent
 * extras, and uses the rendered root view as its whole content. Each Activity lifecycle callback
 * is forwarded to the instance after the super call. enterFrom writes the PAGE_NAME and BUNDLE_URL
 * extras that onCreate reads.
 */
package com.quavitor.chao.weex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

@Deprecated
public class WXActivity extends AppCompatActivity implements IWXRenderListener {

    private WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWXSDKInstance = new WXSDKInstance(this);
        // The listener is registered before rendering starts, so onViewCreated receives the root
        // view.
        mWXSDKInstance.registerRenderListener(this);
        Intent intent = getIntent();
        String pageName = intent.getStringExtra("PAGE_NAME");
        String bundleUrl = intent.getStringExtra("BUNDLE_URL");
        // Renders asynchronously with no options and no initial data. A missing extra is passed
        // through as null.
        mWXSDKInstance.renderByUrl(pageName, bundleUrl, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check guards lifecycle calls made before onCreate has created the instance.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    public static void enterFrom(Context context, String pageName, String bundleUrl) {
        Intent intent = new Intent(context, WXActivity.class);
        intent.putExtra("PAGE_NAME", pageName);
        intent.putExtra("BUNDLE_URL", bundleUrl);
        context.startActivity(intent);
    }

    private static final String TAG = "WXActivity";

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The Weex root view replaces the activity's entire content.
        setContentView(view);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }
}
