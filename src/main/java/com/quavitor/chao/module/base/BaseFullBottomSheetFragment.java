/*
 * Bottom sheet dialog fragment that opens expanded at a set height and snaps back when dragged.
 * onCreateDialog builds a BottomSheetDialog with a transparent style and reaches its private
 * behavior through reflection to register a callback. onStart sets the sheet container's height to
 * the display height minus topOffset, expands it and stores its behavior for getBehavior. Each
 * lifecycle override wraps the superclass call in tracing calls that report this class under both
 * its runtime name and its base name.
 */
package com.quavitor.chao.module.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;

import java.lang.reflect.Field;

@NBSInstrumented
public class BaseFullBottomSheetFragment extends BottomSheetDialogFragment {

  public NBSTraceUnit _nbs_trace;
  /**
   * Null until onStart finds the sheet container; the callback in onCreateDialog uses its own
   * local variable, not this field.
   */
  private BottomSheetBehavior behavior;
  /**
   * Pixels left above the sheet: with the default of 200 on a display 1920 tall, the sheet is 1720
   * tall.
   */
  private int topOffset = 200;


  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Without a context, the default dialog is returned with neither the transparent style nor the
    // drag callback.
    if (getContext() == null) {
      return super.onCreateDialog(savedInstanceState);
    }
    BottomSheetDialog dialog = new BottomSheetDialog(getContext(), R.style.TransparentBottomSheetStyle);

    try {
      // Reads the private mBehavior field. If it is absent, the error is printed and the dialog is
      // returned without the drag lock. If it is not yet set, the dialog is returned without the drag lock.
      Field behaviorField = dialog.getClass().getDeclaredField("mBehavior");
      behaviorField.setAccessible(true);
      final BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(dialog);
      if (behavior == null) {
        return dialog;
      }

      // This setter replaces any callback set earlier on the same behavior.
      behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
          //禁止拖拽..强制设置成展开
          if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
          }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
      });

    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.quavitor.chao.module.base.BaseFullBottomSheetFragment");
    View view = super.onCreateView(inflater, container, savedInstanceState);
    NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), container, "com.quavitor.chao.module.base.BaseFullBottomSheetFragment");
    return view;
  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.quavitor.chao.module.base.BaseFullBottomSheetFragment");
    super.onStart();
    // Keeps the soft keyboard hidden when the sheet first appears.
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    //设置成全屏的关键点,,不设置就撑满
    FrameLayout bottomSheet = ((BottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
    // If the container is not found, the sheet keeps its default height and the behavior field
    // stays null.
    if (bottomSheet != null) {
      CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
      layoutParams.height = getHeight();

      behavior = BottomSheetBehavior.from(bottomSheet);
      // Expands at once, so the full-height sheet is not first shown at its collapsed height.
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.quavitor.chao.module.base.BaseFullBottomSheetFragment");
  }

  /**
   * Falls back to 1920 when there is no context or no window manager.
   */
  private int getHeight() {
    if (getContext() != null) {
      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      if (wm == null) {
        return 1920;
      }
      Point point = new Point();
      wm.getDefaultDisplay().getSize(point);

      return point.y - getTopOffset();
    }
    return 1920;
  }

  public int getTopOffset() {
    return topOffset;
  }

  /**
   * Takes effect only at the next onStart, since the height is computed there.
   */
  public void setTopOffset(int topOffset) {
    this.topOffset = topOffset;
  }

  public BottomSheetBehavior<FrameLayout> getBehavior() {
    return behavior;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Tracing starts before super.onCreate, and the end marker follows it, so the whole creation
    // is measured.
    NBSTraceEngine.startTracingInFragment(getClass().getName());
    super.onCreate(savedInstanceState);
    NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
  }

  @Override
  public void onPause() {
    NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
    super.onPause();
  }

  @Override
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.quavitor.chao.module.base.BaseFullBottomSheetFragment");
    super.onResume();
    NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.quavitor.chao.module.base.BaseFullBottomSheetFragment");
  }
}
