/*
 * Binds the back, more and edit buttons of LocationFragment's layout to its onClick, adding to the
 * bindings made by HashtagFragment_ViewBinding. Each view is looked up as required and given a
 * DebouncingOnClickListener that wraps the call in NBSActionInstrumentation enter and exit calls.
 * Because onClick makes the same pair of calls itself, each click passes through two nested pairs.
 * unbind clears these listeners and references and then lets the parent release its own bindings.
 */
package com.quavitor.chao.module.tag.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;

public class LocationFragment_ViewBinding extends HashtagFragment_ViewBinding {
    private LocationFragment target;

    private View viewIbBack;
    private View viewIbMore;
    private View viewIbEdit;

    @UiThread
    public LocationFragment_ViewBinding(final LocationFragment target, View source) {
        // The parent's bindings are made before this class's own.
        super(target, source);

        this.target = target;

        // findRequiredView fails if source lacks the id; the string names the bound method for
        // that error.
        viewIbBack = Utils.findRequiredView(source, R.id.ibBack, "method 'onClick'");
        viewIbBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0,this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        viewIbMore = Utils.findRequiredView(source, R.id.ibMore, "method 'onClick'");
        viewIbMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0,this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        viewIbEdit = Utils.findRequiredView(source, R.id.ibEdit, "method 'onClick'");
        viewIbEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0,this);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewIbBack.setOnClickListener(null);
        viewIbBack = null;
        viewIbMore.setOnClickListener(null);
        viewIbMore = null;
        viewIbEdit.setOnClickListener(null);
        viewIbEdit = null;

        // The parent's bindings are released after this class's own.
        super.unbind();
    }
}
