/*
 * Lets the user preview video filters on a clone of the current timeline and then either commit
 * that clone or throw it away. show() clones the timeline and loads the filter list from an assets
 * JSON file off the main thread; each filter starts a thumbnail task whose id ties the item to a
 * bitmap that later arrives through onNewThumbnail. Tapping an item builds an engine filter, tags
 * it with FILTER_SOURCE user data and adds it to every clip of the clone's main track, so later
 * removals touch only filters this panel added. Apply hands the clone to the panel context and
 * cancel stops the engine and destroys it. While the list is still loading, mDisposable is
 * non-null, and clicks and back presses are swallowed.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveFilter;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.extension.TimelineExtension;
import com.zhihu.media.videoeditdemo.shootedit.extension.ZveFilterExtension;
import com.zhihu.media.videoeditdemo.shootedit.misc.Logger;
import com.zhihu.media.videoeditdemo.shootedit.misc.Toaster;
import com.zhihu.media.videoeditdemo.shootedit.shoot.model.Filter;
import com.zhihu.media.videoeditdemo.shootedit.util.AssetsUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A panel to change video's filter
 * <p/>
 * Take care of lifecycle of all {@link FilterItem}'s image. {@link #mFilterList} holds a
 * refer for each {@code Bitmap}
 *
 */
@NBSInstrumented
public class FilterEditPanel extends AbstractEditPanel implements View.OnClickListener {
    private static final String TAG = "FilterEditPanel";
    /**
     * User-data key whose value is set to TAG on every filter this panel adds, so isUserFilter can
     * tell those filters apart from others on a clip.
     */
    private static final String FILTER_SOURCE = "filterSource";
    /**
     * Pixel sizes read from resources by the first panel built in the process and shared by every
     * later instance; zero means they have not been read yet. The padding is also the stroke width
     * of the selection border.
     */
    private static int sFilterItemPadding = 0;
    private static int sFilterThumbnailSize = 0;

    /** Thumbnail bitmap for each filter, indexed by taskId */
    private Map<Long, Bitmap> mBitmapMap = new HashMap<>();
    /** List of filters, the data store of {@link #mFilterAdapter} */
    private List<FilterItem> mFilterList = new ArrayList<>();

    /**
     * Reads mFilterList directly rather than holding its own copy, so any change to the list must
     * be followed by a notify call.
     */
    private FilterAdapter mFilterAdapter;
    /** The progress bar of filter initialization */
    private View mProgressBar;
    /** Apply button to quit */
    private View mApplyButton;
    /** A copied timeline, to modify, if apply, copy back to original timeline */
    private ZveTimeline mCopiedTimeline;
    /** Cached lut filter */
    private ZveFilter mLutFilter;
    /** Filter init task, non-null while the filter list is loading */
    private Disposable mDisposable;

    public FilterEditPanel(EditPanelContext panelContext, EditPanelListener listener) {
        // The layout is inflated with attachToRoot false, so the holder view is used only for
        // layout params; attaching is left to the base class.
        super(3, panelContext, listener);

        // Both sizes are set together, so checking one of them is enough.
        if (sFilterItemPadding == 0) {
            sFilterItemPadding = panelContext.getContext().getResources().getDimensionPixelSize(R.dimen.filter_selected_padding);
            sFilterThumbnailSize = panelContext.getContext().getResources().getDimensionPixelSize(R.dimen.filter_thumbnail_size);
        }

        mPanelView = LayoutInflater.from(mPanelContext.getHolderContext())
                .inflate(R.layout.edit_panel_filter, mPanelContext.getPanelHolderView(), false);
        mProgressBar = mPanelView.findViewById(R.id.progress_bar);
        // filter list
        RecyclerView filterList = mPanelView.findViewById(R.id.rcv_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(mPanelContext.getHolderContext(),
                LinearLayoutManager.HORIZONTAL, false));
        mFilterAdapter = new FilterAdapter();
        filterList.setAdapter(mFilterAdapter);
        // The decorator draws the red border around the selected item's thumbnail on top of the
        // list.
        filterList.addItemDecoration(new FilterItemDecorator(mPanelContext.getContext()));
        // button for cancel
        View cancel = mPanelView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        // button for apply
        mApplyButton = mPanelView.findViewById(R.id.btn_apply);
        mApplyButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public ZveTimeline getTimeline() {
        // Null until the first show(), because the copy is created there.
        return mCopiedTimeline;
    }

    @Override
    public void notifyPlaybackEOF() {
        // Restarting on every end of playback makes the preview loop for as long as the panel is
        // open.
        super.notifyPlaybackEOF();
        // replay from start
        TimelineExtension.playFromStart(mCopiedTimeline);
    }

    private void initFilterList() {
        // The list is loaded only once per panel instance; later show() calls reuse it and only
        // mark the filter of the new timeline copy.
        if (!mFilterList.isEmpty()) {
            setupFilterAdapter();
            return;
        }
        // The JSON is parsed right here on the calling thread while the chain is built; only
        // createFilterItem runs on the IO scheduler. Items are collected with toList and delivered
        // on the main thread as one list, so the adapter never sees a half-filled list.
        Observable.fromIterable(AssetsUtils.parseJsonToList(mPanelContext.getHolderContext(), "filter_list.json", Filter.class))
                .flatMapMaybe(filter -> Maybe.fromCallable(() -> createFilterItem(filter)))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> mProgressBar.setVisibility(View.VISIBLE))
                .doFinally(() -> {
                    // doFinally runs after both success and error, so clearing mDisposable here
                    // unblocks the buttons and back press in either case.
                    mProgressBar.setVisibility(View.GONE);
                    mDisposable = null;
                })
                .subscribe(new SingleObserver<List<FilterItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onSuccess(List<FilterItem> filterItems) {
                        mFilterList.clear();
                        mFilterList.addAll(filterItems);

                        setupFilterAdapter();
                        updateFilterThumbnail();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The list stays empty on error, so the next show() tries the whole load
                        // again.
                        Logger.e(TAG, "on error init list: " + e.getMessage());
                    }
                });
    }

    /**
     * Create {@link FilterItem} based on {@link Filter}.
     * Create a thumbnail task, when getting result can display the image.
     *
     * @param filter the filter to transfer to item
     * @return the new item, or null if the thumbnail task could not be created
     */
    @Nullable
    private FilterItem createFilterItem(Filter filter) {
        // A LUT thumbnail is the first media file's frame at time 0 with the LUT applied. Any
        // other kind of filter gets a frame of the copied timeline at time 0, so it reflects
        // whatever filters that copy holds when the task starts.
        long taskId;
        if (filter.isLut()) {
            taskId = mPanelContext.getThumbnailGenerator().getLut2DThumbnail(
                    mPanelContext.getMediaPathList().get(0), 0,
                    filter.getAbsolutePathForAsset(getContext()),
                    sFilterThumbnailSize, sFilterThumbnailSize);
        } else {
            taskId = mPanelContext.getThumbnailGenerator().getThumbnail(
                    mCopiedTimeline, 0, sFilterThumbnailSize, sFilterThumbnailSize);
        }
        Logger.d(TAG, "New filter thumbnail task: " + taskId);
        // Only a positive task id counts as success. Otherwise null is returned and the list
        // leaves the filter out.
        if (taskId > 0) {
            FilterItem item = new FilterItem(taskId, filter);
            Logger.d(TAG, "new Filter item: " + filter);
            return item;
        }
        Logger.e(TAG, "Filter thumbnail get failed!!");
        return null;
    }

    @Override
    public void onClick(View v) {
        // Every return path has to call onClickEventExit to match this enter call, which is why
        // the early return below calls it too.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (mDisposable != null) {
            // During filter list initialize, we should do nothing
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (id == R.id.btn_apply) {
            close(false);
        } else if (id == R.id.btn_cancel) {
            close(true);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onNewThumbnail(long taskId, Bitmap bitmap) {
        // Bitmaps are stored even if the list is not loaded yet; onSuccess then calls
        // updateFilterThumbnail, which picks them up from the map.
        super.onNewThumbnail(taskId, bitmap);
        mBitmapMap.put(taskId, bitmap);
        // cache available, but list is not, then call when initializing
        if (mFilterList.isEmpty()) {
            return true;
        }
        // The item update and notifyDataSetChanged are sent through the panel context's post
        // rather than run inline, keeping adapter work on the UI thread as the annotation on
        // updateFilterThumbnail requires.
        mPanelContext.post(() -> updateFilterThumbnail());
        return true;
    }

    @UiThread
    private void updateFilterThumbnail() {
        // Every call goes over the whole list. An item whose task has not finished keeps a null
        // image, which onBindViewHolder shows as an empty thumbnail.
        if (mFilterList.isEmpty() || mBitmapMap.isEmpty()) {
            return;
        }
        for (FilterItem item : mFilterList) {
            final long taskId = item.taskId;
            if (mBitmapMap.containsKey(taskId)) {
                item.image = mBitmapMap.get(taskId);
            }
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        // Apply stays disabled until selectFilter picks a filter other than the one already
        // marked.
        mApplyButton.setEnabled(false);
        // clone a timeline copy
        mCopiedTimeline = mPanelContext.getTimeline().clone();
        initFilterList();
        TimelineExtension.playFromStart(mCopiedTimeline);
        super.show();
    }

    private void setupFilterAdapter() {
        if (mFilterList.isEmpty()) {
            return;
        }
        // check for an existing filter on the first clip
        ZveClip clip = mCopiedTimeline.getMainTrack().getClipByIndex(0);
        ZveFilter filter = null;
        for (int i = 0; i < clip.getFilterCount(true); i++) {
            // The first custom or LUT filter found decides the selection. Custom filters are
            // matched on their "name" param and LUT filters on "lookup_res_path", and both are
            // compared with each item's asset path. If a LUT filter's path matches no item, none
            // is marked.
            filter = clip.getFilterByIndex(true, i);
            if (ZveFilterExtension.isCustomFilter(filter)) {
                String name = filter.getParamStringValue("name");
                for (FilterItem item : mFilterList) {
                    item.selected = TextUtils.equals(item.filer.getAbsolutePathForAsset(getContext()), name);
                }
                break;
            } else if (ZveFilterExtension.isLutFilter(filter)) {
                String lutPath = filter.getParamStringValue("lookup_res_path");
                Logger.d(TAG, "Lut path: " + lutPath);
                for (FilterItem item : mFilterList) {
                    item.selected = TextUtils.equals(item.filer.getAbsolutePathForAsset(getContext()), lutPath);
                }
                break;
            } else {
                // Resetting to null here means a loop that ends having seen only other kinds of
                // filter counts the same as a clip with no filters.
                filter = null;
            }
        }
        if (filter == null) {
            for (FilterItem item : mFilterList) {
                item.selected = false;
            }
            // With no recognised filter the first list entry is marked as the current one.
            mFilterList.get(0).selected = true;
        }
        mFilterAdapter.notifyDataSetChanged();
    }

    @Override
    public void close(boolean cancel) {
        if (cancel) {
            // stop the engine and discard the copied timeline
            ZveEditWrapper.getInstance().stopEngine();
            mCopiedTimeline.destroy();
        } else {
            // update timeline
            mPanelContext.updateTimeline(mCopiedTimeline);
        }
        super.close(cancel);
    }

    @Override
    public boolean handleBackPressed() {
        // True consumes the back press, so the panel cannot close while the list is loading.
        if (mDisposable != null) {
            // consume backPressed
            return true;
        }
        return super.handleBackPressed();
    }

    private boolean hasFilterCache(Filter filter) {
        // Only LUT filters can reuse a cached object. For any other kind this returns false, so a
        // new filter is always built.
        if (filter.isLut()) {
            return mLutFilter != null && !mLutFilter.invalidObject();
        }
        return false;
    }

    private ZveFilter createFilter(Filter filter) {
        ZveFilter zveFilter;
        if (filter.isCustom()) {
            destroyFilterCache();
            Logger.d(TAG, "create custom filter");
            // A custom filter is built from the fragment shader text stored in the asset. Its
            // asset path goes into the "name" param, which lets setupFilterAdapter mark the
            // matching item later.
            zveFilter = ZveFilter.createFilterWithFragmentShader(AssetsUtils.getTextFromAssets(getContext(), filter.getFilterAsset()));
            if (zveFilter != null) {
                zveFilter.setParamStringValue("name", filter.getAbsolutePathForAsset(getContext()), false);
            }
        } else if (filter.isLut()) {
            // A cached LUT object is reused, and only its lookup path changes below. selectFilter
            // counts on this: for a cached filter it neither removes nor adds a filter on the
            // clip.
            if (hasFilterCache(filter)) {
                Logger.d(TAG, "use cached lut filter");
                zveFilter = mLutFilter;
            } else {
                Logger.d(TAG, "create new lut filter");
                zveFilter = ZveFilter.createFilter(filter.getFilterId());
            }
            if (zveFilter != null) {
                boolean set = zveFilter.setParamStringValue("lookup_res_path",
                        filter.getAbsolutePathForAsset(getContext()), true);
                Logger.d(TAG, "lut filter set path: " + set);
                if (!set) {
                    // A LUT whose path cannot be set is treated as a failure, so selectFilter
                    // shows the create error.
                    zveFilter = null;
                }
            }
        } else {
            // Custom and other filters drop the cached LUT first, so a LUT object is never kept
            // alongside a different kind of filter.
            destroyFilterCache();
            Logger.d(TAG, "create other filter: " + filter);
            zveFilter = ZveFilter.createFilter(filter.getFilterId());
        }
        configureZveFilter(zveFilter);
        return zveFilter;
    }

    private void configureZveFilter(@NonNull ZveFilter filter) {

    }

    private void destroyFilterCache() {
        // Only a still-valid object is destroyed, but the reference is cleared in every case, so
        // an invalid cached object is simply dropped.
        if (mLutFilter != null && !mLutFilter.invalidObject()) {
            Logger.e(TAG, "destroy filter cache");
            mLutFilter.destroy();
        }
        mLutFilter = null;
    }

    private boolean isUserFilter(ZveFilter filter) {
        // The TAG value is the mark selectFilter writes with setUserData under FILTER_SOURCE.
        return TextUtils.equals(filter.getUserData(FILTER_SOURCE), TAG);
    }

    private void removeAllFilters(ZveClip clip) {
        int count = clip.getFilterCount(true);
        Logger.d(TAG, "remove all filters, count: " + count);
        // iterate backwards so removals do not shift the indices still to be checked
        for (int i = count - 1; i >= 0; i--) {
            // Filters without this panel's mark stay on the clip; only ones this panel added are
            // removed.
            if (isUserFilter(clip.getFilterByIndex(true, i))) {
                clip.removeFilter(true, i);
            }
        }
    }

    /**
     * Notify selection to engine and update adapter status!
     *
     * @param position the position in the list
     */
    private void selectFilter(int position) {
        // The click handler passes getAdapterPosition(), which is negative when the holder is not
        // bound to an item; such taps are ignored.
        if (position < 0) {
            return;
        }
        // Tapping the item that is already marked does nothing, so the same filter is never
        // applied twice.
        if (mFilterList.get(position).selected) {
            return;
        }
        Logger.w(TAG, "======select filter======");
        mApplyButton.setEnabled(true);
        mFilterAdapter.setSelected(position);
        Filter filter = mFilterList.get(position).filer;
        // Each clip of the copy's main track gets the chosen filter, and a new engine filter is
        // created for each clip.
        int clipCount = mCopiedTimeline.getMainTrack().getClipCount();
        ZveClip clip;
        for (int i = 0; i < clipCount; i++) {
            clip = mCopiedTimeline.getMainTrack().getClipByIndex(i);
            if (filter.isOriginal()) {
                removeAllFilters(clip);
                TimelineExtension.playFromStart(mCopiedTimeline);
            } else {
                // The cache check is taken before createFilter because createFilter can replace or
                // clear the cache.
                boolean cached = hasFilterCache(filter);
                ZveFilter zveFilter = createFilter(filter);
                if (zveFilter == null) {
                    Logger.e(TAG, "Failed to create filter: " + filter.getFilterId());
                    Toaster.showShortToast(mPanelContext.getHolderContext(), R.string.failed_to_create_filter);
                    // Returning here stops the loop, so clips earlier in the loop keep the filter
                    // already added to them, and the list marking set above stays in place.
                    return;
                }
                zveFilter.setUserData(FILTER_SOURCE, TAG);
                Logger.d(TAG, String.format("Adding filter, cached: %b, filter: %s", cached, filter));
                if (!cached) {
                    removeAllFilters(clip);
                }
                // For a cached LUT, addFilter is skipped because the existing object was updated
                // in place. Only a failed add destroys the new filter.
                if (cached || clip.addFilter(zveFilter)) {
                    TimelineExtension.playFromStart(mCopiedTimeline);
                    Logger.d(TAG, "Success to add filter to clip, filter count: " + clip.getFilterCount(true));
                } else {
                    Logger.e(TAG, "Failed to add filter: " + filter);
                    Toaster.showShortToast(mPanelContext.getHolderContext(), R.string.failed_to_add_filter);
                    zveFilter.destroy();
                }
            }
        }
    }


    private class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

        FilterAdapter() {
            // Stable ids let RecyclerView keep item views matched to items across
            // notifyDataSetChanged calls.
            setHasStableIds(true);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_filter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FilterItem item = mFilterList.get(position);
            holder.filterThumbnail.setImageBitmap(item.image);
            holder.filterName.setText(item.filer.getFilterName());
        }

        @Override
        public long getItemId(int position) {
            // The id is the Filter's hashCode, so two filters with equal hash codes would get the
            // same id.
            return getFilterItem(position).filer.hashCode();
        }

        @Override
        public int getItemCount() {
            return mFilterList.size();
        }

        private FilterItem getFilterItem(int position) {
            return mFilterList.get(position);
        }

        public void setSelected(int position) {
            // Clearing every flag first leaves exactly one item marked. The full refresh also
            // makes the decorator redraw the border.
            for (FilterItem item : mFilterList) {
                item.selected = false;
            }
            mFilterList.get(position).selected = true;
            notifyDataSetChanged();
        }

        @NBSInstrumented
        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView filterThumbnail;
            TextView filterName;

            ViewHolder(View itemView) {
                super(itemView);
                filterThumbnail = itemView.findViewById(R.id.iv_filter_thumbnail);
                filterName = itemView.findViewById(R.id.tv_filter_name);
                // The whole item view is clickable, not just the thumbnail.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                selectFilter(getAdapterPosition());
                NBSActionInstrumentation.onClickEventExit();
            }
        }
    }

    private static class FilterItem {
        /**
         * Key into mBitmapMap. It is always positive, because createFilterItem keeps only positive
         * task ids.
         */
        long taskId;
        Filter filer;
        /**
         * Null until the thumbnail for taskId arrives and updateFilterThumbnail copies it in.
         */
        Bitmap image;
        /**
         * Set by setupFilterAdapter and setSelected, and read by the decorator to draw the border.
         */
        boolean selected;

        FilterItem(long taskId, Filter filter) {
            this.taskId = taskId;
            this.filer = filter;
        }
    }

    private static class FilterItemDecorator extends RecyclerView.ItemDecoration {
        private Paint mPaint = new Paint();

        public FilterItemDecorator(Context context) {
            mPaint.setColor(ContextCompat.getColor(context, R.color.theme_red));
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke width equals the padding, so the border is as thick as the padding given
            // by the resource.
            mPaint.setStrokeWidth(sFilterItemPadding);
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter filterAdapter = parent.getAdapter();
            if (!(filterAdapter instanceof FilterAdapter)) {
                return;
            }
            FilterAdapter adapter = (FilterAdapter) filterAdapter;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int adapterPosition = parent.getChildAdapterPosition(child);
                // Children whose adapter position is -1, such as views being removed, are skipped.
                if (adapterPosition >= 0 && adapter.getFilterItem(adapterPosition).selected) {
                    View thumbnail = child.findViewById(R.id.iv_filter_thumbnail);
                    int left = child.getLeft();
                    int top = child.getTop();
                    // The rect is inset by half the stroke width because a stroke is centred on
                    // its path. With padding 4 and a thumbnail spanning 0 to 100 inside a child
                    // whose left is 200, the rect runs from 202 to 298 and the stroke covers 200
                    // to 300, the thumbnail's exact bounds.
                    c.drawRect(left + thumbnail.getLeft() + (float) sFilterItemPadding / 2,
                            top + thumbnail.getTop() + (float) sFilterItemPadding / 2,
                            left + thumbnail.getRight() - (float) sFilterItemPadding / 2,
                            top + thumbnail.getBottom() - (float) sFilterItemPadding / 2, mPaint);
                    // Only the first selected child found gets a border.
                    break;
                }
            }
        }
    }
}
