/*
 * Connects an InputPinActivity's views to its fields and click handlers. The two-argument
 * constructor finds each view by id inside a source view, casts it to the field's type and stores
 * it on the target. The nine emoji text views and the publish button also get a debounced click
 * listener that calls back into the target. Those ten clickable views are also kept in this
 * object's own fields, so unbind can later detach their listeners after nulling every bound target
 * field. unbind may run only once, after construction.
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

public class InputPinActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null here is how unbind recognises a second
   * call.
   */
  private InputPinActivity target;

  /**
   * Holds the same view as target.tvEmoji0, so unbind can still remove its listener after the
   * target's field is nulled; each ClickedView field below does the same for one clickable view.
   */
  private View tvEmoji0ClickedView;

  private View tvEmoji1ClickedView;

  private View tvEmoji2ClickedView;

  private View tvEmoji3ClickedView;

  private View tvEmoji4ClickedView;

  private View tvEmoji5ClickedView;

  private View tvEmoji6ClickedView;

  private View tvEmoji7ClickedView;

  private View tvEmoji8ClickedView;

  private View btnPublishClickedView;

  /**
   * Binds against the window's decor view, so every id must be present somewhere in the activity's
   * inflated hierarchy. Call it only after the content view is set, or the required lookups throw.
   */
  @UiThread
  public InputPinActivity_ViewBinding(InputPinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputPinActivity_ViewBinding(final InputPinActivity target, View source) {
    // target is final because each anonymous listener below captures it, so the activity stays
    // reachable from these views until unbind removes the listeners.
    this.target = target;

    View view;
    // findRequiredView throws if the source has no view with this id, and the quoted text names
    // the field and method in that error. castView then throws in the same way if the view is not
    // a TextView.
    view = Utils.findRequiredView(source, R.id.tvEmoji0, "field 'tvEmoji0' and method 'onClick'");
    target.tvEmoji0 = Utils.castView(view, R.id.tvEmoji0, "field 'tvEmoji0'", TextView.class);
    tvEmoji0ClickedView = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable it posts to the view
    // has run, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The instrumentation enter and exit calls bracket the call into the activity, so the
        // click is recorded around the activity's own handling.
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        // All nine emoji views share this one handler, and the clicked view p0 is the only thing
        // that tells them apart.
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEmoji1, "field 'tvEmoji1' and method 'onClick'");
    target.tvEmoji1 = Utils.castView(view, R.id.tvEmoji1, "field 'tvEmoji1'", TextView.class);
    tvEmoji1ClickedView = view;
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
    tvEmoji2ClickedView = view;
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
    tvEmoji3ClickedView = view;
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
    tvEmoji4ClickedView = view;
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
    tvEmoji5ClickedView = view;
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
    tvEmoji6ClickedView = view;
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
    tvEmoji7ClickedView = view;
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
    tvEmoji8ClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // These views have no click handler, so findRequiredViewAsType finds and casts each one in a
    // single call, and no extra reference is kept for unbind.
    target.layoutEmoji = Utils.findRequiredViewAsType(source, R.id.layoutEmoji, "field 'layoutEmoji'", LinearLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", MyImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tvComment, "field 'tvComment'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", AppCompatEditText.class);
    // layoutInput and rootView are typed as plain View, so no cast is needed.
    target.layoutInput = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput'");
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.ivAt = Utils.findRequiredViewAsType(source, R.id.ivAt, "field 'ivAt'", ImageView.class);
    // btnPublish is bound like the emoji views, except that its listener calls a different onClick
    // overload.
    view = Utils.findRequiredView(source, R.id.btnPublish, "field 'btnPublish' and method 'onClick'");
    target.btnPublish = Utils.castView(view, R.id.btnPublish, "field 'btnPublish'", TextView.class);
    btnPublishClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        // Calls the parameterless onClick, so that handler cannot see which view fired; only the
        // publish button routes here.
        target.onClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutReplyComment = Utils.findRequiredViewAsType(source, R.id.layoutReplyComment, "field 'layoutReplyComment'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPinActivity target = this.target;
    // A second unbind throws at this point instead of failing later on the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the views are released makes any later call hit the check
    // above.
    this.target = null;

    // Nulling every bound field stops the activity from holding these views after the binding
    // ends.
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

    // Removing each listener drops the anonymous class that captured target, so the views no
    // longer reach the activity. The separately kept views are needed because the target's fields
    // were just nulled.
    tvEmoji0ClickedView.setOnClickListener(null);
    tvEmoji0ClickedView = null;
    tvEmoji1ClickedView.setOnClickListener(null);
    tvEmoji1ClickedView = null;
    tvEmoji2ClickedView.setOnClickListener(null);
    tvEmoji2ClickedView = null;
    tvEmoji3ClickedView.setOnClickListener(null);
    tvEmoji3ClickedView = null;
    tvEmoji4ClickedView.setOnClickListener(null);
    tvEmoji4ClickedView = null;
    tvEmoji5ClickedView.setOnClickListener(null);
    tvEmoji5ClickedView = null;
    tvEmoji6ClickedView.setOnClickListener(null);
    tvEmoji6ClickedView = null;
    tvEmoji7ClickedView.setOnClickListener(null);
    tvEmoji7ClickedView = null;
    tvEmoji8ClickedView.setOnClickListener(null);
    tvEmoji8ClickedView = null;
    btnPublishClickedView.setOnClickListener(null);
    btnPublishClickedView = null;
  }
}
