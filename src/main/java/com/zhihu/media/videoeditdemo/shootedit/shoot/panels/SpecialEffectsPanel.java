/*
 * Shows the effects read from effect_list.json as a four-column grid of name labels and keeps one
 * of them selected. Each Effect is wrapped in an EffectItem, whose selected flag chooses the
 * highlight drawable when a cell is bound. A tap clears every flag, sets the tapped one, rebinds
 * the whole grid and reports the chosen Effect to SpecialEffectSelectListener. The first effect
 * starts selected but is never reported.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.panels;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Effect;
import com.zhihu.media.videoeditdemo.shootedit.util.AssetsUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialEffectsPanel extends AbstractShootPanel {
    private static final String TAG = "SpecialEffectsPanel";

    private RecyclerView mRcvEffectList;
    private EffectAdapter mEffectListAdapter;
    private SpecialEffectSelectListener mListener;

    /**
     * Backing list shared by the panel and the adapter; its order matches the grid positions.
     */
    private List<EffectItem> mEffectList = new ArrayList<>();

    public SpecialEffectsPanel(Context context, ViewGroup parent, SpecialEffectSelectListener listener) {
        super(context, 5, parent);

        // Filled before the adapter is attached, so the grid sees the full list on its first size
        // query.
        initEffectList();

        mListener = listener;
        mRcvEffectList = mPanelView.findViewById(R.id.rcv_effect_list);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mRcvEffectList.setLayoutManager(layoutManager);

        mEffectListAdapter = new EffectAdapter();
        mRcvEffectList.setAdapter(mEffectListAdapter);
    }

    private void initEffectList() {
        List<Effect> effectList = AssetsUtils.parseJsonToList(mContext, "effect_list.json", Effect.class);
        for (Effect effect : effectList) {
            mEffectList.add(new EffectItem(effect));
        }
        // The first entry starts highlighted, so at least one effect must be parsed, because
        // get(0) on an empty list throws. The listener is not called for this default.
        mEffectList.get(0).selected = true;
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
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_special_effect, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull EffectAdapter.ViewHolder holder, int position) {
            EffectItem item = mEffectList.get(position);
            holder.effectName.setText(item.effect.getName());
            // Both branches set a background because a recycled holder would otherwise keep the
            // drawable of the item it showed before.
            if (item.selected) {
                holder.effectName.setBackgroundResource(R.drawable.shape_solid_red);
            } else {
                holder.effectName.setBackgroundResource(R.drawable.shape_white_corner);
            }
        }

        @Override
        public int getItemCount() {
            return mEffectList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView effectName;

            public ViewHolder(View itemView) {
                super(itemView);
                effectName = itemView.findViewById(R.id.tv_effect_name);
                effectName.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or
                // not yet laid out, so such taps are ignored.
                int pos = getAdapterPosition();
                if (pos >= 0) {
                    // Clearing every flag before setting one keeps exactly one item selected.
                    for (EffectItem item : mEffectList) {
                        item.selected = false;
                    }
                    mEffectList.get(pos).selected = true;
                    // A full refresh rebinds every cell, so the old highlight is cleared wherever
                    // it was.
                    EffectAdapter.this.notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onSpecialEffectSelected(mEffectList.get(pos).effect);
                    }
                }
            }
        }
    }

    public interface SpecialEffectSelectListener {
        void onSpecialEffectSelected(@NonNull Effect effect);
    }
}
