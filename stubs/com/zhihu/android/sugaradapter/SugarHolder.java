/**
 * Stand-in for SugarAdapter (com.zhihu.android.sugaradapter, not served by any registry): the view
 * holder of one data class T, named by the type argument. SugarAdapter builds it from its @Layout
 * through the (View) constructor and hands it each item of that class through onBindData.
 */
package com.zhihu.android.sugaradapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SugarHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Told once, right after SugarAdapter has made and injected a holder.
     */
    public interface OnCreatedCallback<SH extends SugarHolder> {
        void onCreated(@NonNull SH holder);
    }

    /**
     * Told the bound item when the holder's root view is clicked.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T data);
    }

    private T mData;

    public SugarHolder(@NonNull View view) {
        super(view);
    }

    @NonNull
    public View getRootView() {
        return itemView;
    }

    /**
     * The item last bound, or null before the first bind.
     */
    public T getData() {
        return mData;
    }

    /**
     * Makes clicks on the root view report the bound item; replaces any click listener set on it.
     */
    public void setOnClickListener(final OnItemClickListener<T> listener) {
        if (listener == null) {
            itemView.setOnClickListener(null);
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(mData);
            }
        });
    }

    void bindData(T data) {
        mData = data;
        onBindData(data);
    }

    protected abstract void onBindData(@NonNull T data);
}
