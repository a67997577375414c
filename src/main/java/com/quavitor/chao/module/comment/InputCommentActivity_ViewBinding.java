/*
 * Binds the views of an InputCommentActivity layout to that activity's fields and wires up their
 * clicks, then undoes both on unbind. The constructor looks up each view by id in a source view,
 * checks its type and stores it on the target. For the nine emoji views and the publish button it
 * also keeps a private reference and attaches a debounced click listener. Emoji clicks go to the
 * target's onClick(View), and the publish button goes to its no-argument onClick(). unbind may run
 * only once after construction; it nulls the target's fields and detaches every listener that was
 * attached.
 */
package com.quavitor.chao.module.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.base.widget.image.MyImageView;

public class InputCommentActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null here is how a second unbind call is
   * detected.
   */
  private InputCommentActivity target;

  /**
   * Each ...ClickView field keeps the view that received a listener, so unbind can still detach it
   * after the target's own field has been nulled.
   */
  private View tvEmoji0ClickView;

  private View tvEmoji1ClickView;

  private View tvEmoji2ClickView;

  private View tvEmoji3ClickView;

  private View tvEmoji4ClickView;

  private View tvEmoji5ClickView;

  private View tvEmoji6ClickView;

  private View tvEmoji7ClickView;

  private View tvEmoji8ClickView;

  private View btnPublishClickView;

  /**
   * Uses the activity's window decor view as the source, so every id is searched across the whole
   * window; the window content must already be set or the required lookups throw.
   */
  @UiThread
  public InputCommentActivity_ViewBinding(InputCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Steps for each clickable view: find it, which throws IllegalStateException naming the field
   * and method if the id is absent; check it against the declared type; assign it to the target;
   * remember it; then attach the listener. The target parameter is final so the anonymous
   * listeners can call it.
   */
  @UiThread
  public InputCommentActivity_ViewBinding(final InputCommentActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvEmoji0, "field 'tvEmoji0' and method 'onClick'");
    target.tvEmoji0 = Utils.castView(view, R.id.tvEmoji0, "field 'tvEmoji0'", TextView.class);
    tvEmoji0ClickView = view;
    // The debouncing base class drops further clicks until a re-enable step, posted to the view's
    // message queue, has run, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The enter and exit instrumentation calls bracket the forwarded click so it is recorded
        // as one action.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji1, "field 'tvEmoji1' and method 'onClick'");
    target.tvEmoji1 = Utils.castView(view, R.id.tvEmoji1, "field 'tvEmoji1'", TextView.class);
    tvEmoji1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji2, "field 'tvEmoji2' and method 'onClick'");
    target.tvEmoji2 = Utils.castView(view, R.id.tvEmoji2, "field 'tvEmoji2'", TextView.class);
    tvEmoji2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji3, "field 'tvEmoji3' and method 'onClick'");
    target.tvEmoji3 = Utils.castView(view, R.id.tvEmoji3, "field 'tvEmoji3'", TextView.class);
    tvEmoji3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji4, "field 'tvEmoji4' and method 'onClick'");
    target.tvEmoji4 = Utils.castView(view, R.id.tvEmoji4, "field 'tvEmoji4'", TextView.class);
    tvEmoji4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji5, "field 'tvEmoji5' and method 'onClick'");
    target.tvEmoji5 = Utils.castView(view, R.id.tvEmoji5, "field 'tvEmoji5'", TextView.class);
    tvEmoji5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji6, "field 'tvEmoji6' and method 'onClick'");
    target.tvEmoji6 = Utils.castView(view, R.id.tvEmoji6, "field 'tvEmoji6'", TextView.class);
    tvEmoji6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji7, "field 'tvEmoji7' and method 'onClick'");
    target.tvEmoji7 = Utils.castView(view, R.id.tvEmoji7, "field 'tvEmoji7'", TextView.class);
    tvEmoji7ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji8, "field 'tvEmoji8' and method 'onClick'");
    target.tvEmoji8 = Utils.castView(view, R.id.tvEmoji8, "field 'tvEmoji8'", TextView.class);
    tvEmoji8ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // These views get no listener, so they are looked up and type-checked in a single call and no
    // reference is kept for unbind.
    target.layoutEmoji = Utils.findRequiredViewAsType(source, R.id.layoutEmoji, "field 'layoutEmoji'", LinearLayout.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layoutBottom, "field 'layoutBottom'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", MyImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", AppCompatEditText.class);
    // layoutInput and rootView are plain View fields, so no cast check is made for them.
    target.layoutInput = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput'");
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.ivAt = Utils.findRequiredViewAsType(source, R.id.ivAt, "field 'ivAt'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnPublish, "field 'btnPublish' and method 'onClick'");
    target.btnPublish = Utils.castView(view, R.id.btnPublish, "field 'btnPublish'", TextView.class);
    btnPublishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        // Publish calls the no-argument onClick overload, unlike the emoji views, so the clicked
        // view is not passed on.
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutReplyComment = Utils.findRequiredViewAsType(source, R.id.layoutReplyComment, "field 'layoutReplyComment'", RelativeLayout.class);
  }

  /**
   * Clearing this.target before anything else makes a repeated call throw instead of clearing
   * twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    InputCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to the view tree; activity code that runs
    // after unbind sees null views.
    target.tvEmoji0 = null;
    target.tvEmoji1 = null;
    target.tvEmoji2 = null;
    target.tvEmoji3 = null;
    target.tvEmoji4 = null;
    target.tvEmoji5 = null;
    target.tvEmoji6 = null;
    target.tvEmoji7 = null;
    target.tvEmoji8 = null;
    target.layoutEmoji = null;
    target.layoutBottom = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvComment = null;
    target.etInput = null;
    target.layoutInput = null;
    target.rootView = null;
    target.ivAt = null;
    target.btnPublish = null;
    target.layoutReplyComment = null;

    // The anonymous listeners hold the target, so removing them from the remembered views stops a
    // view that outlives the activity from keeping it reachable.
    tvEmoji0ClickView.setOnClickListener(null);
    tvEmoji0ClickView = null;
    tvEmoji1ClickView.setOnClickListener(null);
    tvEmoji1ClickView = null;
    tvEmoji2ClickView.setOnClickListener(null);
    tvEmoji2ClickView = null;
    tvEmoji3ClickView.setOnClickListener(null);
    tvEmoji3ClickView = null;
    tvEmoji4ClickView.setOnClickListener(null);
    tvEmoji4ClickView = null;
    tvEmoji5ClickView.setOnClickListener(null);
    tvEmoji5ClickView = null;
    tvEmoji6ClickView.setOnClickListener(null);
    tvEmoji6ClickView = null;
    tvEmoji7ClickView.setOnClickListener(null);
    tvEmoji7ClickView = null;
    tvEmoji8ClickView.setOnClickListener(null);
    tvEmoji8ClickView = null;
    btnPublishClickView.setOnClickListener(null);
    btnPublishClickView = null;
  }
}
