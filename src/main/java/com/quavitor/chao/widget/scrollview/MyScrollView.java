/*
 * Behaves exactly as a ScrollView: each constructor passes its arguments unchanged to the matching
 * ScrollView constructor, so inflation from XML and style defaults work as usual.
 */
package com.quavitor.chao.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView type WebActivity binds; it adds only ScrollView's constructors.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
