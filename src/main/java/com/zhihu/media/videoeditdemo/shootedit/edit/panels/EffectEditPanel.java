/*
 * Shows a grid of special effects loaded from an asset JSON file and previews the chosen one on a
 * private clone of the editing timeline. show() clones the context's timeline, restores the last
 * applied selection and starts looping playback. Each tap in the grid swaps the effect filter on
 * every main-track clip of that clone. Apply hands the clone back to the panel context and
 * remembers the selection, while cancel stops the engine and destroys the clone. show() must run
 * before selectItem or close, because the clone is null until then.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.extension.TimelineExtension;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Effect;
import com.zhihu.media.videoeditdemo.shootedit.util.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@NBSInstrumented
public class EffectEditPanel extends AbstractEditPanel implements View.OnClickListener {
    private static final String TAG = "EffectEditPanel";
    /**
     * Positions in this list are the adapter positions, and exactly one item is marked selected
     * after init, show or selectItem.
     */
    private List<EffectItem> mEffectList = new ArrayList<>();
    private RecyclerView mRcvEffectList;
    private EffectAdapter mEffectListAdapter;
    /**
     * Index into mEffectList of the last applied effect; it starts at 0 and changes only when the
     * panel closes with apply.
     */
    private int mCurEffectIndex;    // 记录上一次选取的滤镜
    /**
     * Null until the first show(); each show() replaces it with a fresh clone of the context's
     * timeline.
     */
    private ZveTimeline mCopiedTimeline;

    public EffectEditPanel(EditPanelContext panelContext, EditPanelListener listener) {
        super(6, panelContext, listener);

        initEffectList();

        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext()).inflate(R.layout.edit_panel_special_effects, mPanelContext.getPanelHolderView(), false);

        mPanelView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        mPanelView.findViewById(R.id.btn_apply).setOnClickListener(this);

        mRcvEffectList = mPanelView.findViewById(R.id.rcv_effect_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mPanelContext.getHolderContext(), 4);
        // With 4 columns and only the last item spanning 2, six effects lay out as positions 0 to
        // 3 on the first row, then 4 (one span) and 5 (two spans) on the second.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 0 || position >= mEffectList.size()) {
                    return 1;
                }

                if (position == mEffectList.size() - 1) {
                    return 2;
                }

                return 1;
            }
        });
        mRcvEffectList.setLayoutManager(layoutManager);
        mEffectListAdapter = new EffectAdapter();
        mRcvEffectList.setAdapter(mEffectListAdapter);
    }

    @Override
    public @Nullable
    ZveTimeline getTimeline() {
        return mCopiedTimeline;
    }

    @Override
    public void show() {
        mCopiedTimeline = mPanelContext.getTimeline().clone();

        // 重置滤镜选择状态
        for(EffectItem effect: mEffectList) {
            effect.selected = false;
        }
        // A cancelled session can leave a different item flagged, so flags are cleared and the
        // last applied index restored before the grid redraws.
        mEffectList.get(mCurEffectIndex).selected = true;
        mEffectListAdapter.notifyDataSetChanged();

        TimelineExtension.playFromStart(mCopiedTimeline);

        super.show();
    }


    @Override
    public void close(boolean isCancelled) {
        if (!isCancelled) {
            for (EffectItem effecItem: mEffectList) {
                if (effecItem.selected) {
                    // EffectItem does not override equals, so indexOf matches this exact instance.
                    mCurEffectIndex = mEffectList.indexOf(effecItem);
                    break;
                }
            }

            mPanelContext.updateTimeline(mCopiedTimeline);
        } else {
            // The engine was playing the clone since show(), so it is stopped before the clone is
            // destroyed.
            ZveEditWrapper.getInstance().stopEngine();
            mCopiedTimeline.destroy();
        }
        super.close(isCancelled);
    }

    @Override
    public void notifyPlaybackEOF() {
        super.notifyPlaybackEOF();

        // Restarting on end of stream keeps the preview looping for as long as the panel is open.
        TimelineExtension.playFromStart(mCopiedTimeline);
    }

    private void initEffectList() {
        // The file must yield at least one effect, since the first item is marked selected right
        // after this loop.
        List<Effect> allEffects = AssetsUtils.parseJsonToList(mPanelContext.getHolderContext(), "effect_list.json", Effect.class);
        for (Effect effect: allEffects) {
            mEffectList.add(new EffectItem(effect));
        }

        // 默认选择第一个
        mEffectList.get(0).selected = true;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_cancel ) {
            close(true);
        } else if (id == R.id.btn_apply) {
            close(false);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void selectItem(int position) {
        EffectItem selectedEffectItem = mEffectList.get(position);
        // Tapping the already selected item returns here, so its filter is not stacked onto the
        // clips a second time.
        if (selectedEffectItem.selected) {
            return;
        }

        for (EffectItem effecItem: mEffectList) {
            effecItem.selected = false;
        }

        selectedEffectItem.selected = true;
        mEffectListAdapter.notifyDataSetChanged();

        TimelineExtension.doOnEachClipOnMainTrack(mCopiedTimeline, (clip) -> {
            // 移除已有的特效滤镜，再添加新选中的
            for (int i = 0; i < clip.getFilterCount(true); i++) {
                if (!Effect.isEffect(clip.getFilterByIndex(true, i))) {
                    continue;
                }
                if (!clip.removeFilter(true, i)) {
                    // A failed removal is only logged and the new filter is still added below.
                    Logger.e(TAG, "Remove filter failed!");
                }
                break;
            }
            clip.addFilter(selectedEffectItem.effect.createZveFilter(getContext()));
            // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // Playback restarts so the new effect is seen from the first frame.
        TimelineExtension.playFromStart(mCopiedTimeline);
    }

    private static class EffectItem {
        Effect effect;
        boolean selected;

        EffectItem(Effect effect) {
            this.effect = effect;
        }
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.ViewHolder> {

        @NonNull
        @Override
        public EffectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(mPanelContext.getHolderContext()).inflate(R.layout.item_special_effect, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull EffectAdapter.ViewHolder holder,  int position) {
            EffectItem item = mEffectList.get(position);

            holder.effectName.setText(item.effect.getName());
            // The selected state of the name view is how the chosen effect is marked in the grid.
            holder.effectName.setSelected(item.selected);
        }

        @Override
        public int getItemCount() {
            return mEffectList.size();
        }

        @NBSInstrumented
        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView effectName;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                effectName = itemView.findViewById(R.id.tv_effect_name);
                effectName.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int position = getAdapterPosition();
                // getAdapterPosition is negative while the item is not bound to a position, such
                // as during a pending layout change, so such taps are ignored.
                if (position >= 0) {
                    selectItem(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        }
    }
}
