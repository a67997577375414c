/*
 * Runs a keyboard-driven input screen for posting a pin against a media id: the user types or taps
 * emoji, and the text is sent through MediaService. Callers launch it with enterFrom, which packs
 * the media id, danmaku flag and optional start time into extras that initIntent reads back.
 * finish saves the draft per media id and loadDataLazy restores it, so closing without publishing
 * keeps the text. Hiding the keyboard, clicking the layoutUp view or a successful publish each end
 * the activity; a successful post is also broadcast through EventManager.
 */
package com.quavitor.chao.module.comment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Fade;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PinBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MediaService;
import com.quavitor.chao.base.widget.image.MyImageView;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.widget.keyboard.KeyboardState;
import com.quavitor.chao.widget.keyboard.KeyboardStateCallback;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class InputPinActivity extends BaseActivity {

  /**
   * Extra keys shared by enterFrom and initIntent; both sides must use these same constants.
   */
  static String KEY_media_id = "media_id";

  static String KEY_START_TIME = "start_time";

  static String KEY_is_danmaku = "is_danmaku";

  public NBSTraceUnit _nbs_trace;

  @BindView(R.id.etInput) AppCompatEditText etInput;

  @BindView(R.id.tvEmoji0) TextView tvEmoji0;

  @BindView(R.id.tvEmoji1) TextView tvEmoji1;

  @BindView(R.id.tvEmoji2) TextView tvEmoji2;

  @BindView(R.id.tvEmoji3) TextView tvEmoji3;

  @BindView(R.id.tvEmoji4) TextView tvEmoji4;

  @BindView(R.id.tvEmoji5) TextView tvEmoji5;

  @BindView(R.id.tvEmoji6) TextView tvEmoji6;

  @BindView(R.id.tvEmoji7) TextView tvEmoji7;

  @BindView(R.id.tvEmoji8) TextView tvEmoji8;

  @BindView(R.id.layoutEmoji) LinearLayout layoutEmoji;

  @BindView(R.id.ivAvatar) MyImageView ivAvatar;

  @BindView(R.id.tvName) TextView tvName;

  @BindView(R.id.tvTime) TextView tvTime;

  @BindView(R.id.tvComment) TextView tvComment;

  @BindView(R.id.ivAt) ImageView ivAt;

  @BindView(R.id.layoutInput) View layoutInput;

  @BindView(R.id.btnPublish) TextView btnPublish;

  @BindView(R.id.layoutReplyComment) RelativeLayout layoutReplyComment;

  @BindView(R.id.rootView) View rootView;

  private String media_id;

  private KeyboardState mKeyboardState;

  /**
   * -1 means no start time. initIntent passes this value as the default, so the marker survives a
   * launch without one, and reqAddPin sends a start time only when this is zero or more.
   */
  private float startTime = -1.00f;

  //是否弹幕评论，默认为false
  private boolean isDanmaku;

  @Override protected void onCreate(Bundle savedInstanceState) {
    NBSTraceEngine.startTracing(this.getClass().getName());
    BarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
    super.onCreate(savedInstanceState);
    KeyboardUtils.fixAndroidBug5497(this);
    // The 400 ms fades pair with the scene-transition launch that enterFrom uses when the caller
    // is an Activity.
    getWindow().setEnterTransition(new Fade().setDuration(400));
    getWindow().setExitTransition(new Fade().setDuration(400));
    NBSAppInstrumentation.activityCreateEndIns();
  }


  /**
   * Repeats the Activity default dispatch order: the user-interaction callback on ACTION_DOWN,
   * then the window's view tree, and onTouchEvent only if nothing there consumed the event.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      onUserInteraction();
    }
    if (getWindow().superDispatchTouchEvent(ev)) {
      return true;
    }
    return onTouchEvent(ev);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_input_pin;
  }

  @Override protected void initViews(Bundle savedInstanceState) {
    // Closes the screen the same way a keyboard hide does: hide the keyboard, clear the keyboard
    // padding, make the root invisible, then finish.
    findViewById(R.id.layoutUp).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        KeyboardUtils.hideSoftInput(etInput);
        rootView.setPadding(0, 0, 0, 0);
        rootView.setVisibility(View.INVISIBLE);
        finish();
        NBSActionInstrumentation.onClickEventExit();
      }
    });

    // A touch down on the root that no child consumed hides the keyboard. Returning false leaves
    // the event for normal handling. If the keyboard callback below then reports the hide, the
    // screen finishes.
    rootView.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          KeyboardUtils.hideSoftInput(etInput);
          return false;
        }
        return false;
      }
    });


    // The keyboard callback drives layout and lifetime. When the keyboard shows, the root gets
    // bottom padding equal to its height so the input row sits above it; a 300 px keyboard gives
    // 300 px of padding. When it hides, the padding is cleared, the root is hidden and the
    // activity finishes, so dismissing the keyboard closes this screen.
    mKeyboardState = KeyboardState.create()
        .setActivity(this)
        .setKeyboardStateCallback(new KeyboardStateCallback() {
          @Override public void keyboardState(boolean isShow, int height) {
            if (isShow) {
              rootView.setPadding(0, 0, 0, height);
            } else {
              rootView.setPadding(0, 0, 0, 0);
              rootView.setVisibility(View.INVISIBLE);
              finish();
            }
          }

          @Override public void navigationBarState(boolean isShow) {

          }
        }).build();

    etInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      // Publish is visible only while the field holds at least one character, so a tap cannot send
      // an empty pin.
      @Override public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
          btnPublish.setVisibility(View.VISIBLE);
        } else {
          btnPublish.setVisibility(View.GONE);
        }
      }
    });

    // Starts hidden because the watcher reacts only to later edits.
    btnPublish.setVisibility(View.GONE);
  }

  @Override protected void loadDataLazy() {
    // Both branches set the same hint, so the hint depends only on media_id being non-empty and
    // the danmaku flag makes no difference here.
    if (isDanmaku && !TextUtils.isEmpty(media_id)) {
      etInput.setHint("说点啥");
    } else if (!TextUtils.isEmpty(media_id)) {
      etInput.setHint("说点啥");
    }

    // Puts back the draft that finish saved for this media id.
    InputCacheManager.restore(etInput, media_id);
  }

  /**
   * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK and cannot supply a scene transition, so
   * only an Activity caller gets the fade animation. No start-time extra is added, so startTime
   * stays -1.
   */
  public static void enterFrom(Context context, String media_id, boolean isDanmaku) {
    Intent intent = new Intent(context, InputPinActivity.class);
    intent.putExtra(KEY_media_id, media_id);
    intent.putExtra(KEY_is_danmaku, isDanmaku);
    if (context instanceof Activity) {
      context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * Same as the three-argument form plus a start time. A negative value has the same effect as
   * leaving it out, because reqAddPin ignores values below zero.
   */
  public static void enterFrom(Context context, String media_id, boolean isDanmaku, float startTime) {
    Intent intent = new Intent(context, InputPinActivity.class);
    intent.putExtra(KEY_media_id, media_id);
    intent.putExtra(KEY_is_danmaku, isDanmaku);
    intent.putExtra(KEY_START_TIME, startTime);

    if (context instanceof Activity) {
      context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  @Override protected void initIntent() {
    super.initIntent();

    // With no extras nothing is read and media_id stays null.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      media_id = bundle.getString(KEY_media_id);
      // finish() only requests closing: the method still reads the remaining extras, and the
      // finish override runs its draft save and keyboard hide at this point.
      if (TextUtils.isEmpty(media_id)) {
        finish();
      }
      isDanmaku = bundle.getBoolean(KEY_is_danmaku, false);
      // keep the "unset" marker when no start time was passed
      startTime = bundle.getFloat(KEY_START_TIME, startTime);

    }
  }


  @Override protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    // Runs on every resume, not only the first, so returning to the screen raises the keyboard
    // again.
    showInputEdit();
    NBSAppInstrumentation.activityResumeEndIns();
  }


  @Override protected void setDirection() {
    if (ScreenUtils.isLandscape()) {
      ScreenUtils.setFullScreen(this);
    }
  }


  private void showInputEdit() {
    // Posted 100 ms later so the focus request and showSoftInput run after the window is attached
    // and focused; an immediate request can be ignored by the input method. The null checks cover
    // the runnable running after the views are gone.
    getWindow().getDecorView().postDelayed(new Runnable() {
      @Override public void run() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && etInput != null) {
          etInput.requestFocus();
          imm.showSoftInput(etInput, 0);
        }
      }
    }, 100L);
  }


  /**
   * Every close path goes through here, so the draft is saved under the media id before the
   * keyboard is hidden. After a successful publish the field was emptied first, so the saved draft
   * is empty.
   */
  @Override public void finish() {
    InputCacheManager.save(etInput, media_id);
    KeyboardUtils.hideSoftInput(this);
    super.finish();
  }

  /**
   * Releases the keyboard-state tracker built in initViews; the null check covers an activity
   * destroyed before initViews ran.
   */
  @Override protected void onDestroy() {
    if (mKeyboardState != null) {
      mKeyboardState.destroy();
    }
    super.onDestroy();
  }


  /**
   * Sends whatever text the field holds; the button is visible only when that text is non-empty.
   */
  @OnClick(R.id.btnPublish) public void onClick() {
    String comment = etInput.getText().toString();
    if (!TextUtils.isEmpty(media_id)) {
      reqAddPin(media_id, comment);
    }
  }

  /**
   * The tapped emoji view's own text is appended at the end of the field and the cursor is moved
   * after it, whatever the selection was before.
   */
  @OnClick({ R.id.tvEmoji0, R.id.tvEmoji1, R.id.tvEmoji2, R.id.tvEmoji3, R.id.tvEmoji4, R.id.tvEmoji5, R.id.tvEmoji6, R.id.tvEmoji7, R.id.tvEmoji8 }) public void onClick(View view) {
    NBSActionInstrumentation.onClickEventEnter(view, this);
    switch (view.getId()) {
      case R.id.tvEmoji0:
      case R.id.tvEmoji1:
      case R.id.tvEmoji2:
      case R.id.tvEmoji3:
      case R.id.tvEmoji4:
      case R.id.tvEmoji5:
      case R.id.tvEmoji6:
      case R.id.tvEmoji7:
      case R.id.tvEmoji8:
        String content = ((TextView) view).getText().toString();
        etInput.append(content);
        etInput.setSelection(etInput.length());
        break;
    }
    NBSActionInstrumentation.onClickEventExit();
  }

  /**
   * Builds the pin with the id and content from the arguments, style 1, and a fixed anchor of 0.40
   * and 0.50. A start time is added only when one was passed: a startTime of 12.5 is sent, but the
   * -1 marker is not.
   */
  void reqAddPin(String media_id, String content) {
    PinBean pinBean = new PinBean();
    pinBean.setId(media_id);
    pinBean.setContent(content);
    pinBean.setStyle(1);
    if (startTime >= 0) {
      pinBean.setStart_time(startTime);
    }
    List<Float> list = new ArrayList<>();
    list.add(0.40f);
    list.add(0.50f);
    pinBean.setAnchor(list);
    // On success the field is cleared, the response is cast to PinBean and posted under
    // KEY_AFTER_PIN, and the screen closes. On failure the error is dropped, so the screen stays
    // open with the text intact.
    HttpManager.getInstance().createApi(MediaService.class).postPin(pinBean.getId(), pinBean).compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(new Consumer<Object>() {
      @Override public void accept(Object response) throws Exception {
        etInput.setText("");
        EventManager.post("KEY_AFTER_PIN", (PinBean) response);
        finish();
      }
    }, new Consumer<Throwable>() {
      @Override public void accept(Throwable throwable) throws Exception {
      }
    });
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Records the key press through instrumentation and leaves all handling to the superclass.
    NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onRestart() {
    // This and the following lifecycle overrides only add instrumentation calls around the
    // superclass call.
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override
  protected void onStart() {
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
