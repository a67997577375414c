/*
 * Base for the capture screen's option panels. Each panel is identified by a PanelType code, and
 * the constructor maps that code to a layout, inflates it and keeps the root view. Subclasses find
 * their children through findViewById on that root, and the caller places getPanelView into its
 * own container.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.panels;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhihu.media.videoeditdemo.shootedit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractShootPanel {

    /**
     * Source-retained annotation that lets lint check that ints passed as panel types are one of
     * these constants.
     */
    @IntDef(value = {
            TYPE_INVALID,
            TYPE_CHOOSE_RATIO,
            TYPE_FILTER,
            TYPE_SENSETIME,
            TYPE_SAVE_SETTINGS,
            TYPE_SPECIAL_EFFECTS
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PanelType {

    }

    /**
     * TYPE_INVALID has no layout entry, so passing it to the constructor throws.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_CHOOSE_RATIO = 1;
    public static final int TYPE_FILTER = 2;
    public static final int TYPE_SENSETIME = 3;
    public static final int TYPE_SAVE_SETTINGS = 4;
    public static final int TYPE_SPECIAL_EFFECTS = 5;


    private static Map<Integer, Integer> sTypeToLayoutMap = new HashMap<>();
    static {
        sTypeToLayoutMap.put(TYPE_CHOOSE_RATIO, R.layout.shoot_panel_ratio);
        sTypeToLayoutMap.put(TYPE_FILTER, R.layout.shoot_panel_filter);
        sTypeToLayoutMap.put(TYPE_SENSETIME, R.layout.shoot_panel_sensetime);
        sTypeToLayoutMap.put(TYPE_SAVE_SETTINGS, R.layout.shoot_panel_save_settings);
        sTypeToLayoutMap.put(TYPE_SPECIAL_EFFECTS, R.layout.shoot_panel_special_effects);
    }

    protected Context mContext;
    protected @PanelType int mType;
    protected View mPanelView;

    /**
     * Package-private, so only classes in this package can extend it. mContext and mType are set
     * first, but an unknown type throws before mPanelView is inflated.
     */
    AbstractShootPanel(Context context, @PanelType int type, ViewGroup parent) {
        this.mContext = context;
        this.mType = type;
        if (!sTypeToLayoutMap.containsKey(type)) {
            throw new IllegalArgumentException("Can't find layout id matching type of :" + type);
        }
        int layoutId = sTypeToLayoutMap.get(type);
        // With attachToRoot false, parent only supplies layout parameters; the view is not added
        // to it.
        mPanelView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    public final View getPanelView() {
        return mPanelView;
    }

    /**
     * Returns null when the id is not in this panel's layout; the result is cast unchecked to T,
     * so a wrong type fails with ClassCastException where the caller assigns it.
     */
    protected <T extends View> T findViewById(@IdRes int id) {
        return mPanelView.findViewById(id);
    }
}
