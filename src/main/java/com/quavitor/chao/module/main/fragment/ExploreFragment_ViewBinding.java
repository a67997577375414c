/*
 * Connects ExploreFragment to its inflated layout. The constructor finds the tab layout, pager,
 * search field, add button and search bar by id and casts each into its field. It then attaches a
 * click listener to the search icon, which has no field of its own and calls the fragment's
 * no-argument onClick. unbind reverses this once: it nulls the fields and detaches the listener.
 */
package com.quavitor.chao.module.main.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.quavitor.chao.R;

public class ExploreFragment_ViewBinding implements Unbinder {
    private ExploreFragment target;

    private View ibSearchView;

    @UiThread
    public ExploreFragment_ViewBinding(final ExploreFragment target, View source) {
        this.target = target;

        target.mSmartTabLayout = Utils.findRequiredViewAsType(source, R.id.mSmartTabLayout, "field 'mSmartTabLayout'", SmartTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", AppCompatEditText.class);
        target.ibAdd = Utils.findRequiredViewAsType(source, R.id.ibAdd, "field 'ibAdd'", ImageButton.class);
        target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layoutSearch, "field 'layoutSearch'", LinearLayout.class);
        View view;
        // The search icon must exist even though only its click is bound; its view is kept so
        // unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.ibSearch, "method 'onClick'");
        ibSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0, this);
                target.onClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ExploreFragment target = this.target;
        // A second unbind throws here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSmartTabLayout = null;
        target.viewPager = null;
        target.etSearch = null;
        target.ibAdd = null;
        target.layoutSearch = null;

        // Detaching releases the fragment captured by the anonymous listener.
        ibSearchView.setOnClickListener(null);
        ibSearchView = null;
    }
}
