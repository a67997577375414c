/**
 * Stand-in for the BaseRecyclerViewAdapterHelper library (not served by any registry): the
 * registry of a MultipleItemRvAdapter's item providers, keyed by their view type.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    /**
     * A provider registered later for the same view type replaces the earlier one.
     */
    public void registerProvider(BaseItemProvider provider) {
        if (provider == null) {
            throw new NullPointerException("ItemProvider can not be null");
        }
        mItemProviders.put(provider.viewType(), provider);
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
