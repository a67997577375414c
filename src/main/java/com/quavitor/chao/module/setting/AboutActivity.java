/*
 * Shows the about screen. initViews fills in the app name and the formatted version name, and
 * initTitleBar sets a bold title whose left button acts as back. A tap on the logo shows a success
 * toast with the version name, the version code and the flavor taken from BuildConfig.
 */
package com.quavitor.chao.module.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.quavitor.chao.BuildConfig;
import com.quavitor.chao.R;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

/**
 * About the app (from the settings): its logo, name and version. A tap on the logo shows the build
 * in full: version, version code and channel.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // activity_about must hold tvAppName, tvVersion, titleBar and ivLogo, because the code
        // finds or binds each of them by id.
        return R.layout.activity_about;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvAppName)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle(getString(R.string.about_title));
        // Only the title text turns bold, using the default typeface in its bold style.
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The left button goes through onBackPressed, so the usual back handling runs.
                onBackPressed();
            }

            // Title and right clicks do nothing; they are here only because the listener interface
            // needs them.
            @Override
            public void onTitleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    @OnClick(R.id.ivLogo)
    public void onClick() {
        // about_build takes three format arguments in this order: version name, version code,
        // flavor.
        ToastUtil.success(getString(R.string.about_build, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE, BuildConfig.FLAVOR));
    }
}
