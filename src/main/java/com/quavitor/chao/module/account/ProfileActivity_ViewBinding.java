/*
 * Copies views from a ProfileActivity layout into the activity's fields and attaches click
 * handling, then undoes both. The constructor looks up each required view under a root view, casts
 * it to the field's type and assigns it on the target. Six of the views also get a debouncing
 * listener that forwards to target.onViewClicked, and each of those views is kept in a view field
 * here. unbind clears the target's fields and detaches those listeners, and it may succeed only
 * once per instance.
 */
package com.quavitor.chao.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in; unbind sets it to null, and a second unbind detects that null and
   * throws.
   */
  private ProfileActivity target;

  /**
   * Holds the view bound to btnBg so unbind can detach its listener; the five view fields below do
   * the same for ivAvatar, btnClose, tvGenderInput, tvBirthInput and btnSave.
   */
  private View view7f090057;

  private View view7f090146;

  private View view7f09005a;

  private View view7f09034a;

  private View view7f090325;

  private View view7f090069;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Views with a handler are looked up untyped first, so the same View can be cast into the
    // field and also kept for unbind; the description string appears only in the library's error
    // message.
    view = Utils.findRequiredView(source, R.id.btnBg, "field 'btnBg' and method 'onViewClicked'");
    target.btnBg = Utils.castView(view, R.id.btnBg, "field 'btnBg'", Button.class);
    view7f090057 = view;
    // The library's debouncing listener drops rapid repeat clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The enter and exit calls bracket the delegation so the instrumentation times just this
        // click.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // All six listeners call the same onViewClicked, so that method must tell the views apart
        // through v.
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Views without a handler are looked up and cast in one step, and no extra reference is kept
    // for them.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.ivBg, "field 'ivBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onViewClicked'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    view7f090146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.bgPprogressBar = Utils.findRequiredViewAsType(source, R.id.bgPprogressBar, "field 'bgPprogressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'onViewClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", Button.class);
    view7f09005a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutHeader = Utils.findRequiredViewAsType(source, R.id.layoutHeader, "field 'layoutHeader'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.layoutName = Utils.findRequiredViewAsType(source, R.id.layoutName, "field 'layoutName'", ConstraintLayout.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    // A TextView is made clickable here; the target's field still has TextView type.
    view = Utils.findRequiredView(source, R.id.tvGenderInput, "field 'tvGenderInput' and method 'onViewClicked'");
    target.tvGenderInput = Utils.castView(view, R.id.tvGenderInput, "field 'tvGenderInput'", TextView.class);
    view7f09034a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutGender = Utils.findRequiredViewAsType(source, R.id.layoutGender, "field 'layoutGender'", ConstraintLayout.class);
    target.tvBirth = Utils.findRequiredViewAsType(source, R.id.tvBirth, "field 'tvBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvBirthInput, "field 'tvBirthInput' and method 'onViewClicked'");
    target.tvBirthInput = Utils.castView(view, R.id.tvBirthInput, "field 'tvBirthInput'", TextView.class);
    view7f090325 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.layoutBirth = Utils.findRequiredViewAsType(source, R.id.layoutBirth, "field 'layoutBirth'", ConstraintLayout.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tvDes, "field 'tvDes'", TextView.class);
    target.etDes = Utils.findRequiredViewAsType(source, R.id.etDes, "field 'etDes'", EditText.class);
    target.layoutDes = Utils.findRequiredViewAsType(source, R.id.layoutDes, "field 'layoutDes'", ConstraintLayout.class);
    // To add another clickable view, it needs its own view field, a listener block like this one
    // and a matching detach in unbind.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view7f090069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        target.onViewClicked(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before clearing the field, so the rest of the method still
    // works on the activity while any later call fails the null check.
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the views be collected with the activity; this list must match
    // the assignments in the constructor.
    target.btnBg = null;
    target.ivBg = null;
    target.ivAvatar = null;
    target.progressBar = null;
    target.bgPprogressBar = null;
    target.btnClose = null;
    target.layoutHeader = null;
    target.tvName = null;
    target.etName = null;
    target.layoutName = null;
    target.tvGender = null;
    target.tvGenderInput = null;
    target.layoutGender = null;
    target.tvBirth = null;
    target.tvBirthInput = null;
    target.layoutBirth = null;
    target.tvDes = null;
    target.etDes = null;
    target.layoutDes = null;
    target.btnSave = null;

    // Each anonymous listener captures the final target parameter, so detaching it stops the views
    // from keeping the activity alive.
    view7f090057.setOnClickListener(null);
    view7f090057 = null;
    view7f090146.setOnClickListener(null);
    view7f090146 = null;
    view7f09005a.setOnClickListener(null);
    view7f09005a = null;
    view7f09034a.setOnClickListener(null);
    view7f09034a = null;
    view7f090325.setOnClickListener(null);
    view7f090325 = null;
    view7f090069.setOnClickListener(null);
    view7f090069 = null;
  }
}
