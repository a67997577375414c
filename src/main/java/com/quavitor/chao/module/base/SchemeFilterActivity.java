/*
 * Takes an incoming link, hands its URI and extras to the router, and closes at once whatever the
 * outcome. If routing fails, the same URI and extras go to the fragment host route so a fragment
 * can be tried instead. A not-found route shows a warning toast, and the other statuses are only
 * logged.
 */
package com.quavitor.chao.module.base;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.chenenyu.router.RouteCallback;
import com.chenenyu.router.RouteStatus;
import com.chenenyu.router.Router;
import com.quavitor.chao.base.util.ToastUtil;

public class SchemeFilterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        final Bundle bundle = getIntent().getExtras();
        if (uri != null) {
            Log.d("SchemeFilterActivity", "uri: " + uri.toString());
            // The callback's uri parameter shadows the intent URI, so the logs and the fallback
            // use the URI the router reports.
            Router.build(uri).with(bundle).go(this, new RouteCallback() {
                @Override
                public void callback(RouteStatus status, Uri uri, String message) {
                    switch (status) {
                        case FAILED:
                            Log.e("SchemeFilterActivity", "failed uri: " + uri.toString());
                            Router.build("chaofakeurl://apppage/fragment_host").with(bundle).setData(uri).go(SchemeFilterActivity.this);
                            break;
                        case NOT_FOUND:
                            Log.e("SchemeFilterActivity", "not found uri: " + uri.toString());
                            ToastUtil.showWarn("不知道跳哪啊~");
                            break;
                        case INTERCEPTED:
                            Log.e("SchemeFilterActivity", "intercepted uri: " + uri.toString());
                            break;
                        case SUCCEED:
                            Log.e("SchemeFilterActivity", "success uri: " + uri.toString());
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        // Runs right after routing begins and also when the URI is null, so this activity never
        // stays on screen.
        finish();
    }

}
