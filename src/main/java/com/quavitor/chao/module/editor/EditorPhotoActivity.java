/*
 * Shows two editing pages for a set of chosen pictures, in a tab strip over a pager, and hands the
 * edited result back through an event. initIntent reads the media bean from the starting intent,
 * and initViews builds the fragment list and tabs from it. The Done button asks the fragment
 * behind the selected tab to produce its result; on success the bean is posted under an event key
 * and the screen closes. Index 1 of mFragments is always the single-card page, while index 0 is a
 * puzzle page only when more than one picture was passed.
 */
package com.quavitor.chao.module.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.editor.fragment.EditorPuzzleFragment;
import com.quavitor.chao.module.editor.fragment.EditorSingleCardFragment;
import com.quavitor.chao.module.member.adapter.MemberFragmentAdapter;
import com.quavitor.chao.widget.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EditorPhotoActivity extends BaseActivity {
    public static final String EDITOR_MEDIA_BEAN = "editor_media_bean";
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.ibClose)
    ImageButton ibClose;
    @BindView(R.id.btnDone)
    Button btnDone;
    @BindView(R.id.mSmartTabLayout)
    SmartTabLayout mSmartTabLayout;
    @BindView(R.id.mViewPager)
    NoScrollViewPager mViewPager;
    private MemberFragmentAdapter mFragmentAdaptder;
    /**
     * Pages handed to the adapter in order; onClick depends on their positions when it casts them
     * by index.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private EditorMediaBean editorMediaBean;

    /**
     * Tab titles, matched by index to mFragments: position 0 is the puzzle or placeholder page and
     * position 1 is the single-card page.
     */
    protected String[] mTitles = {"拼图", "轮播"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editor;
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        Intent intent = getIntent();
        if (null != intent) {
            // initViews needs this extra, because it reads the picture list from editorMediaBean
            // without a null check.
            editorMediaBean = (EditorMediaBean) intent.getSerializableExtra("extra_editor_media_bean");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With more than one picture, position 0 gets the puzzle page. With one picture, a plain
        // empty Fragment fills that slot so the single-card page still sits at index 1. For
        // example, 3 pictures give [puzzle, single card] and 1 picture gives [placeholder, single
        // card].
        if (editorMediaBean.getLocalMediaBeans().size() > 1) {
            EditorPuzzleFragment editorPuzzleFragment = EditorPuzzleFragment.newInstance(editorMediaBean);
            mFragments.add(editorPuzzleFragment);
        } else {
            Fragment fragment = new Fragment();
            mFragments.add(fragment);
        }

        EditorSingleCardFragment editorSingleCardFragment = EditorSingleCardFragment.newInstance(editorMediaBean);
        mFragments.add(editorSingleCardFragment);


        mFragmentAdaptder = new MemberFragmentAdapter(getSupportFragmentManager(), mFragments,
                mTitles);
        mViewPager.setAdapter(mFragmentAdaptder);
        SmartTabLayout mSmartTabLayout = findViewById(R.id.mSmartTabLayout);
        // setViewPager builds one tab per adapter page, so tabs 0 and 1 exist once it returns.
        mSmartTabLayout.setViewPager(mViewPager);
        // With exactly one picture, tab 0's click listener is set to show an error toast, and the
        // pager opens on page 1, the single-card editor.
        if (editorMediaBean.getLocalMediaBeans().size() == 1) {
            mSmartTabLayout.getTabAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ToastUtil.error("请选择多张图解锁拼图模式");
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * For Done, the branch is chosen by which tab view is selected, then the code waits for the
     * fragment's callback. The screen finishes only on success, so a failure leaves it open for
     * another try.
     */
    @OnClick({R.id.ibClose, R.id.btnDone})
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.ibClose:
                finish();
                break;
            case R.id.btnDone:
                if (mSmartTabLayout.getTabAt(1).isSelected()) {
                    // The dialog stays up until one of the callback methods dismisses it.
                    showProgressDialog("Loading...");
                    // Index 1 holds the single-card page in both layouts that initViews builds, so
                    // this cast matches what was added.
                    EditorSingleCardFragment editorSingleCardFragment = (EditorSingleCardFragment) mFragments.get(1);

                    editorSingleCardFragment.handleEditorMediaBean(new EditorSingleCardFragment.Callback() {
                        @Override
                        public void onGeneratePicSuccess(EditorMediaBean editorMediaBean) {
                            dismissProgressDialog();
                            // Only this path clears cover_layout_id before posting; the puzzle
                            // path posts its bean as it comes back.
                            editorMediaBean.setCover_layout_id(null);
                            // The result leaves this screen by event rather than by setResult,
                            // under the same key in both branches.
                            EventManager.post("KEY_UPDATE_EDITOR_MEDIA", editorMediaBean);
                            finish();
                        }

                        @Override
                        public void onGeneratePicFailed() {
                            dismissProgressDialog();
                        }
                    });

                } else {
                    // This cast expects an EditorPuzzleFragment at index 0, which initViews adds
                    // only when more than one picture was passed.
                    EditorPuzzleFragment editorPuzzleFragment = (EditorPuzzleFragment) mFragments.get(0);
                    // The puzzle fragment takes the single-card fragment's Callback type, so both
                    // branches handle success and failure through the same two methods.
                    editorPuzzleFragment.handleEditorMediaBean(new EditorSingleCardFragment.Callback() {
                        @Override
                        public void onGeneratePicSuccess(EditorMediaBean editorMediaBean) {
                            dismissProgressDialog();
                            EventManager.post("KEY_UPDATE_EDITOR_MEDIA", editorMediaBean);
                            finish();
                        }

                        @Override
                        public void onGeneratePicFailed() {
                            dismissProgressDialog();
                        }
                    });
                }

                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the base class's creation work falls inside the
        // trace, and the end marker is recorded after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then leaves the handling and the return value to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each begin and end pair brackets the super call, so the instrumentation measures just
        // that lifecycle step.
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
        // Start and stop are reported to the application state monitor before the super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
