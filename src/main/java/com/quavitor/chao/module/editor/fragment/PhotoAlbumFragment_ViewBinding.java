/*
 * Binds PhotoAlbumFragment's ButterKnife fields to views in bottom_sheet_photo_album. It attaches
 * one debouncing click listener to each of the four clickable views, and every listener calls the
 * fragment's onClick between NBSActionInstrumentation enter and exit calls. recyclerView is only
 * looked up and gets no listener. unbind nulls every field on the fragment, removes the four
 * listeners and throws if it is called twice.
 */
package com.quavitor.chao.module.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

public class PhotoAlbumFragment_ViewBinding implements Unbinder {
  private PhotoAlbumFragment target;

  /**
   * The four view fields below keep the clickable views so that unbind can still remove their
   * listeners after the fragment's fields are nulled.
   */
  private View ibCloseView;

  private View btnConfirmView;

  private View tvPhotoView;

  private View ivPhotoView;

  @UiThread
  public PhotoAlbumFragment_ViewBinding(final PhotoAlbumFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id. The description string names both the
    // field and the onClick method for that error message.
    view = Utils.findRequiredView(source, R.id.ibClose, "field 'ibClose' and method 'onClick'");
    target.ibClose = Utils.castView(view, R.id.ibClose, "field 'ibClose'", ImageButton.class);
    ibCloseView = view;
    // Debouncing drops repeated taps that come in quick succession, so a double tap on close calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Same pattern as ibClose: look up, cast, remember and attach a listener, here for the confirm
    // button.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // tvPhoto is wired to onClick like the buttons, even though onClick has no case for it.
    view = Utils.findRequiredView(source, R.id.tvPhoto, "field 'tvPhoto' and method 'onClick'");
    target.tvPhoto = Utils.castView(view, R.id.tvPhoto, "field 'tvPhoto'", TextView.class);
    tvPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // ivPhoto is likewise routed to onClick and ignored there.
    view = Utils.findRequiredView(source, R.id.ivPhoto, "field 'ivPhoto' and method 'onClick'");
    target.ivPhoto = Utils.castView(view, R.id.ivPhoto, "field 'ivPhoto'", ImageView.class);
    ivPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // Looked up and cast in one step, with no click handling attached.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoAlbumFragment target = this.target;
    // The target is cleared on the first unbind, so this check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibClose = null;
    target.btnConfirm = null;
    target.tvPhoto = null;
    target.ivPhoto = null;
    target.recyclerView = null;

    // Removing each listener drops its reference to the fragment, and nulling the view lets it be
    // collected with the layout.
    ibCloseView.setOnClickListener(null);
    ibCloseView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvPhotoView.setOnClickListener(null);
    tvPhotoView = null;
    ivPhotoView.setOnClickListener(null);
    ivPhotoView = null;
  }
}
