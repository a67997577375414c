/*
 * Panel with two separate single-choice groups: a save option (origin, beauty, all) and an effect
 * option (preview, record). Each group has a map from its label view to its setting constant and a
 * shared click listener. That listener selects only the clicked view in its map, then passes the
 * view's constant to the Callback. The panel starts with "all" and "preview" selected without
 * calling back, and changeRecordMode shows or hides the beauty option.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.panels;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zhihu.media.videoeditdemo.shootedit.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class RecordSettingPanel extends AbstractShootPanel {

    private static final String TAG = "RecordSettingPanel";
    private TextView mTvSaveOrigin;
    private TextView mTvSaveBeauty;
    private TextView mTvSaveAll;
    private TextView mTvEffectOnPreview;
    private TextView mTvEffectOnRecord;
    private Callback mCallback;

    @IntDef({
        SAVE_ORIGIN,
        SAVE_BEAUTY,
        SAVE_ALL
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface SavingSettingItem {

    }

    public static final int SAVE_ORIGIN = 0;
    public static final int SAVE_BEAUTY = 1;
    public static final int SAVE_ALL = 2;

    @IntDef({
            EFFECT_ON_PREVIEW,
            EFFECT_ON_RECORD
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EffectSettingItem {

    }

    public static final int EFFECT_ON_PREVIEW = 0;
    public static final int EFFECT_ON_RECORD = 1;

    /**
     * Keyed by the label View itself, not its id; the key sets define each group for the selection
     * loops. Field initializers run before the constructor body, so maps and listeners exist when
     * findViews registers them.
     */
    private Map<View, Integer> mSaveSettingViewIdToId = new HashMap<>();
    private Map<View, Integer> mEffectSettingViewIdToId = new HashMap<>();

    private View.OnClickListener mSaveSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // Selects the clicked view and clears the rest of its group, giving radio-button
            // behaviour; the other group is untouched.
            for (View tempView : mSaveSettingViewIdToId.keySet()) {
                tempView.setSelected(tempView == view);
            }
            saveSavingSettings(view);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    private View.OnClickListener mEffectSettingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            for (View tempView : mEffectSettingViewIdToId.keySet()) {
                tempView.setSelected(tempView == view);
            }
            saveEffectSettings(view);
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Called on every click with the chosen item's constant, including a click on the item that is
     * already selected.
     */
    public interface Callback {
        void onSaveSettingChange(@SavingSettingItem int setting);
        void onEffectSettingChanged(@EffectSettingItem int setting);
    }

    public RecordSettingPanel(Context context, ViewGroup parent, @NonNull Callback callback) {
        super(context, TYPE_SAVE_SETTINGS, parent);
        mCallback = callback;
        findViews();
        // findViews must run first, because initState uses the label fields it assigns.
        initState();
    }

    private void findViews() {
        mTvSaveOrigin = findViewById(R.id.tv_save_origin);
        mTvSaveBeauty = findViewById(R.id.tv_save_beauty);
        mTvSaveAll = findViewById(R.id.tv_save_all);
        mTvEffectOnPreview = findViewById(R.id.tv_effect_on_preview);
        mTvEffectOnRecord = findViewById(R.id.tv_effect_on_record);
        mSaveSettingViewIdToId.put(mTvSaveOrigin, SAVE_ORIGIN);
        mSaveSettingViewIdToId.put(mTvSaveBeauty, SAVE_BEAUTY);
        mSaveSettingViewIdToId.put(mTvSaveAll, SAVE_ALL);
        mEffectSettingViewIdToId.put(mTvEffectOnPreview, EFFECT_ON_PREVIEW);
        mEffectSettingViewIdToId.put(mTvEffectOnRecord, EFFECT_ON_RECORD);
        mTvSaveOrigin.setOnClickListener(mSaveSettingClickListener);
        mTvSaveBeauty.setOnClickListener(mSaveSettingClickListener);
        mTvSaveAll.setOnClickListener(mSaveSettingClickListener);
        mTvEffectOnPreview.setOnClickListener(mEffectSettingClickListener);
        mTvEffectOnRecord.setOnClickListener(mEffectSettingClickListener);
    }

    /**
     * Only the selected state changes here; the callback is not told these defaults, so the
     * caller's starting values must be SAVE_ALL and EFFECT_ON_PREVIEW to match the display.
     */
    private void initState() {
        mTvSaveAll.setSelected(true);
        mTvEffectOnPreview.setSelected(true);
    }

    /**
     * Returns quietly for a null callback or a view outside the save group; after containsKey
     * passes, get returns a non-null Integer to unbox.
     */
    private void saveSavingSettings(View target) {
        if (mCallback == null) {
            return;
        }
        if (!mSaveSettingViewIdToId.containsKey(target)) {
            return;
        }
        mCallback.onSaveSettingChange(mSaveSettingViewIdToId.get(target));
    }

    private void saveEffectSettings(View target) {
        if (mCallback == null) {
            return;
        }
        if (!mEffectSettingViewIdToId.containsKey(target)) {
            return;
        }
        mCallback.onEffectSettingChanged(mEffectSettingViewIdToId.get(target));
    }

    /**
     * true shows the beauty option and false hides it with GONE. Selection and the last reported
     * setting do not change, so a hidden beauty option can stay selected.
     */
    public void changeRecordMode(boolean mode) {
        if (mode) {
            mTvSaveBeauty.setVisibility(View.VISIBLE);
        } else {
            mTvSaveBeauty.setVisibility(View.GONE);
        }
    }
}
