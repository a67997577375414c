/*
 * Butter Knife binding for WatermarkSettingActivity. It assigns the required titleBar and
 * recyclerView views to the activity. unbind nulls those fields and the kept target, and a second
 * unbind throws IllegalStateException.
 */
package com.quavitor.chao.module.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavitor.chao.R;
import com.quavitor.chao.widget.title.TitleBar;

public class WatermarkSettingActivity_ViewBinding implements Unbinder {
  private WatermarkSettingActivity target;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set.
   */
  @UiThread
  public WatermarkSettingActivity_ViewBinding(WatermarkSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WatermarkSettingActivity_ViewBinding(WatermarkSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or of another type and names the field, so a
    // layout that no longer matches fails as soon as the activity binds.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatermarkSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the check above reject any later unbind.
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
