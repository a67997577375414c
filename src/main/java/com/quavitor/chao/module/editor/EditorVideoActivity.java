/*
 * initViews sets up the video editor and starts the edit screen for a result, keeping the incoming
 * media list in mData. onActivityResult writes the output and cover paths into that list's first
 * item before routing on. REQUEST_VIDEO_EDIT links the two steps, and any result code other than
 * RESULT_OK just closes the screen.
 */
package com.quavitor.chao.module.editor;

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
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.router.MyRouterManager;
import com.zhihu.media.videoedit.Zve3rdPartyPlugin;
import com.zhihu.media.videoedit.ZveEditer;
import com.zhihu.media.videoeditdemo.shootedit.edit.CHAOVideoEditActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches the video edit screen for the first item of the "data" extra. It then forwards the
 * edited list, with the extras it was started with (a topic or place), to the create_edit route
 * and finishes.
 */
@NBSInstrumented
public class EditorVideoActivity extends BaseActivity {

  /**
   * Passed to the edit screen and matched in onActivityResult; results for any other request code
   * are ignored there.
   */
  private static final int REQUEST_VIDEO_EDIT = 1000;
  public NBSTraceUnit _nbs_trace;
  /**
   * Read from the "data" extra; onActivityResult updates this same list and puts it in the
   * outgoing bundle.
   */
  List<LocalMediaBean> mData;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_editor_video;
  }

  @Override
  protected void initViews(Bundle savedInstanceState) {
    // The editor and its plugin are configured before the edit screen is launched.
    initVideoEdit();
    // Any failure here, such as a missing or empty "data" extra, is only printed, and the activity
    // then stays open with no edit screen started.
    try {
      mData = (List<LocalMediaBean>)getIntent().getSerializableExtra("data");

      LocalMediaBean bean = mData.get(0);
      // Only the first item's rawFilePath goes to the editor, so any later items are forwarded
      // unedited.
      List<String> mPathList = new ArrayList<>();
      mPathList.add(bean.rawFilePath);
      CHAOVideoEditActivity.start(this, REQUEST_VIDEO_EDIT, mPathList);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initVideoEdit() {
    ZveEditer.start(this, 1);
    // Both files are expected under a subfolder of the app's external files directory. The model
    // is loaded before the plugin is activated with the license.
    String licensePath = getExternalFilesDir("").toString() + "/senseTime/SENSEME.lic";
    String modelPath = getExternalFilesDir("").toString() + "/senseTime/M_SenseME_Action_5.4.0.model";
    Zve3rdPartyPlugin.updateSensetimeHumanActionModel(modelPath);
    Zve3rdPartyPlugin.activeSensetimePlugin(licensePath);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (REQUEST_VIDEO_EDIT == requestCode) {
      if (RESULT_OK == resultCode) {
        // The edited video's path goes into filePath while rawFilePath keeps the source path, and
        // coverPath comes from the "cover" extra.
        String outPutPath = data.getStringExtra("output");
        String coverPath = data.getStringExtra("cover");
        if (mData != null) {
          mData.get(0).filePath = outPutPath;
          mData.get(0).coverPath = coverPath;
        }
        // Copying the starting extras first carries the caller's keys on to the next page, with
        // extra_media_list added on top.
        Bundle bundle = new Bundle(getIntent().getExtras());
        bundle.putSerializable("extra_media_list", (Serializable)mData);
        MyRouterManager.getInstance().enterUri("chaofakeurl://apppage/create_edit", bundle);
        finish();
      } else {
        // A cancelled or failed edit closes this screen without routing anywhere.
        finish();
      }
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    // Tracing starts before super.onCreate so the base class's creation work falls inside the
    // trace.
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(bundle);
    NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    // Each begin and end pair brackets the super call for that lifecycle step.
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
