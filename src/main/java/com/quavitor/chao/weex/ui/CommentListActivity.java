/*
 * Shows a post's comment list as a Weex page. enterFrom packs the page name, bundle URL, post ID
 * and a show-input flag into the intent, and initIntent reads the last two back into fields.
 * onCreate subscribes to "KEY_AFTER_COMMENT" events and passes each posted comment into the Weex
 * page through WXManager. When the flag is set, it opens the comment input screen after a short
 * delay. Each lifecycle override wraps its super call in begin/end tracing calls.
 */
package com.quavitor.chao.weex.ui;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.CommentsBean;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.weex.WXManager;

@NBSInstrumented
public class CommentListActivity extends WXPageActivity {


    static final String KEY_SHOW_INPUT = "is_show_input";
    /**
     * These keys are shared by enterFrom, which writes them, and initIntent, which reads them.
     */
    static final String KEY_POST_ID = "post_id";

    public static void enterFrom(Context context, String pageName, String bundleUrl, String postId, boolean isShowInput) {
        Intent intent = new Intent(context, CommentListActivity.class);
        // These are the same extra names WXActivity reads to locate and render the page.
        intent.putExtra("PAGE_NAME", pageName);
        intent.putExtra("BUNDLE_URL", bundleUrl);
        intent.putExtra(KEY_POST_ID, postId);
        intent.putExtra(KEY_SHOW_INPUT, isShowInput);
        context.startActivity(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is ignored, so this activity always inflates activity_wxpage.
        super.setContentView(R.layout.activity_wxpage);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Every event payload on this key must be a CommentsBean, or the cast below throws inside
        // the observer.
        EventManager.observe(this, "KEY_AFTER_COMMENT", new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                CommentsBean comment = (CommentsBean) o;
                WXManager.fireAfterComment(getActivity(), getInstance(), comment);
            }
        });

        // mShowInput stays false unless initIntent has already run and found the extra, so this
        // check relies on super.onCreate having read the intent.
        if (mShowInput) {
            doInputComment(postId);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Defaults to false, so a launch without the extra never opens the input screen.
     */
    boolean mShowInput = false;
    private String postId;

    @Override
    protected void initIntent() {
        super.initIntent();
        try {
            // On any exception here, the fields keep their defaults: false and null.
            mShowInput = getIntent().getBooleanExtra(KEY_SHOW_INPUT, false);
            postId = getIntent().getStringExtra(KEY_POST_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doInputComment(final String postId) {
        // The 500 ms delay lets the list page start before the input activity opens on top of it.
        // postId is captured when the call is made, not when it runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputCommentActivity.enterFrom(getActivity(), postId);
            }
        }, 500);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The tracing hook records the key press before normal key handling.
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

    public NBSTraceUnit _nbs_trace;
}
