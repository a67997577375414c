/*
 * Base activity that runs a fixed setup sequence in onCreate and matching cleanup in onDestroy. On
 * Android 8.0, for translucent or floating windows, it clears the manifest orientation through
 * reflection before super.onCreate, and it ignores later orientation requests, including the
 * portrait lock from setDirection. onCreate then sets the layout from getLayoutId, binds views
 * with ButterKnife and calls initIntent, initViews, initTitleBar and loadDataLazy in that order.
 * onResume and onPause forward to an AgentHelper, which by default reports to MobclickAgent. It
 * also hides the soft keyboard when a touch starts outside the focused EditText, and it keeps one
 * reusable progress dialog.
 */
package com.quavitor.chao.module.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
  /**
   * Simple name of the runtime subclass, passed as the name argument to the AgentHelper.
   */
  protected String TAG = getClass().getSimpleName();
  protected Context mContext;
  protected Activity mActivity;
  /**
   * A no-argument Handler binds to the Looper of the thread that builds the activity; onDestroy
   * clears every pending message.
   */
  protected Handler mHandler = new Handler();
  /**
   * Set in onCreate and released in onDestroy; the Unbinder throws if unbind is called twice.
   */
  protected Unbinder bind;
  private AgentHelper mAgentHelper;
  ProgressDialog mProgressDialog;

  protected abstract int getLayoutId();

  protected abstract void initViews(Bundle savedInstanceState);

  public BaseActivity() {
    // The default helper ignores name; a subclass can replace it, or pass null to turn reporting
    // off, because both callers check for null.
    setAgentHelper(new AgentHelper() {
      @Override
      public void onResume(Activity context, String name) {
        MobclickAgent.onResume(context);
      }

      @Override
      public void onPause(Activity context, String name) {
        MobclickAgent.onPause(context);
      }
    });
  }

  public Context getContext() {
    return mContext;
  }

  public Activity getActivity() {
    return mActivity;
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    //只针对Android8.0 处理
    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
      // Android 8.0 rejects orientation requests from translucent or floating activities, so here
      // the request is dropped and the current orientation stays.
      if (isTranslucentOrFloating()) {
        return;
      }
    }
    super.setRequestedOrientation(requestedOrientation);
  }

  private boolean isTranslucentOrFloating() {
    boolean result = false;
    try {
      // Reads this theme's Window attributes through the internal styleable table and passes them
      // to the hidden static ActivityInfo.isTranslucentOrFloating; any reflection failure is
      // printed and yields false, which lets the orientation request go through.
      int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
      final TypedArray ta = this.obtainStyledAttributes(styleableRes);
      Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
      m.setAccessible(true);
      result = (boolean) m.invoke(null, ta);
      ta.recycle();
      m.setAccessible(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  private boolean fixOrientation() {
    try {
      Field field = Activity.class.getDeclaredField("mActivityInfo");
      field.setAccessible(true);
      ActivityInfo o = (ActivityInfo) field.get(this);
      // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which clears the orientation declared
      // for the activity.
      o.screenOrientation = -1;
      field.setAccessible(false);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so the cleared orientation is already in place while the base
    // class creates the activity.
    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
      if (isTranslucentOrFloating()) {
        fixOrientation();
      }
    }

    super.onCreate(savedInstanceState);
    BarUtils.setStatusBarLightMode(this, true);
    setDirection();
    mContext = this;
    mActivity = this;
    setContentView(getLayoutId());
    // ButterKnife looks up views in the window, so binding must follow setContentView, and
    // initViews can rely on the bound fields.
    bind = ButterKnife.bind(this);
    initIntent();
    initViews(savedInstanceState);
    initTitleBar();
    loadDataLazy();
  }

  /**
   * Subclasses may override this to skip or change the portrait lock.
   */
  protected void setDirection() {
    ScreenUtils.setPortrait(this);
  }

  protected void initTitleBar() {

  }

  protected void initIntent() {

  }

  protected void loadDataLazy() {
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mAgentHelper != null) {
      mAgentHelper.onResume(this, TAG);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mAgentHelper != null) {
      mAgentHelper.onPause(this, TAG);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Passing null removes all callbacks and messages, so no delayed task runs against a destroyed
    // activity.
    mHandler.removeCallbacksAndMessages(null);
    dismissProgressDialog();
    bind.unbind();
    super.onDestroy();
  }

  @SuppressWarnings("unchecked")
  protected <VT extends View> VT getViewById(@IdRes int id) {
    return (VT) findViewById(id);
  }

  public AgentHelper getAgentHelper() {
    return mAgentHelper;
  }

  public void setAgentHelper(AgentHelper agentHelper) {
    this.mAgentHelper = agentHelper;
  }

  public interface AgentHelper {
    void onResume(Activity context, String name);

    void onPause(Activity context, String name);
  }

  public static void toNext(@NonNull Class<? extends Activity> toClass) {
    // Starts the activity through ActivityUtils' current top activity rather than this instance,
    // so it can be called statically.
    ActivityUtils.startActivity(toClass);
  }

  public static void toNext(@NonNull Class<? extends Activity> toClass, Bundle bundle) {
    ActivityUtils.startActivity(bundle, toClass);
  }


  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // Only the start of a gesture is checked, and the event is still dispatched normally
    // afterward.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (isShouldHideKeyboard(v, ev)) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  private boolean isShouldHideKeyboard(View v, MotionEvent event) {
    if (v != null && (v instanceof EditText)) {
      int[] l = {0, 0};
      v.getLocationInWindow(l);
      int left = l[0],
              top = l[1],
              bottom = top + v.getHeight(),
              right = left + v.getWidth();
      // Example: an EditText at (100,200) that is 300 by 80 spans x 100–400 and y 200–280, so a
      // touch at (50,240) lies outside and hides the keyboard; the comparisons are strict, so a
      // touch exactly on an edge also counts as outside.
      return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
    }
    return false;
  }

  public void showProgressDialog(String message) {
    // The dialog is created once, as indeterminate and not cancelable, and later calls only change
    // its message and show it again.
    if (mProgressDialog != null) {
      mProgressDialog.setMessage(message);
      mProgressDialog.show();
    } else {
      mProgressDialog = ProgressDialog.show(this, "", message, true, false, new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
      });
    }

  }


  public void dismissProgressDialog() {
    if (mProgressDialog != null) {
      // Dismisses but keeps the instance for reuse by showProgressDialog.
      mProgressDialog.dismiss();
    }
  }
}
