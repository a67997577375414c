package com.quavitor.chao.common;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.EventsBean;
import com.quavitor.chao.base.api.model.request.TrackReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.TrackService;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Reports "impression" events for the rows of a list. A row counts when its view, tagged with its
 * FeedBean, TopicBean or MembersBean, is attached; each target is counted once per visit of the
 * page (see doOnResume). Events are sent in batches through TrackService.
 */
public class ListTrackManager {

    /**
     * A batch is sent at once when this many are pending...
     */
    private static final int BATCH_SIZE = 5;
    /**
     * ...and otherwise this long after the first pending one.
     */
    private static final long FLUSH_DELAY_MS = 3000;

    private final Handler mHandler;
    private final String mPlace;
    private final String mViewType;

    /**
     * Pending events keyed by target id, in the order the rows appeared.
     */
    private final LinkedHashMap<String, EventsBean> mPending = new LinkedHashMap<>();
    /**
     * Target ids already counted during this visit.
     */
    private final Set<String> mTracked = new HashSet<>();
    private RecyclerView mRecyclerView;
    private boolean mFlushScheduled;

    private final Runnable mFlushRunnable = new Runnable() {
        @Override
        public void run() {
            mFlushScheduled = false;
            flush();
        }
    };

    private final RecyclerView.OnChildAttachStateChangeListener mAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            track(view.getTag());
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
        }
    };

    /**
     * place and viewType go into every event, e.g. "homeFeed?type=follow" and "feedCard".
     */
    public ListTrackManager(Handler handler, String place, String viewType) {
        mHandler = handler != null ? handler : new Handler();
        mPlace = place;
        mViewType = viewType;
    }

    /**
     * Starts watching the list's rows. Calling it again with the same list does not add a second
     * watcher.
     */
    public void initWithRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.removeOnChildAttachStateChangeListener(mAttachListener);
        }
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(mAttachListener);
    }

    /**
     * Coming back to the page is a new visit: the rows on screen are counted again.
     */
    public void doOnResume() {
        mTracked.clear();
        if (mRecyclerView == null) {
            return;
        }
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            track(mRecyclerView.getChildAt(i).getTag());
        }
    }

    private void track(Object tag) {
        EventsBean event;
        if (tag instanceof FeedBean) {
            event = new EventsBean((FeedBean) tag, mViewType, "impression", mPlace);
        } else if (tag instanceof TopicBean) {
            event = new EventsBean((TopicBean) tag, mViewType, "impression", mPlace);
        } else if (tag instanceof MembersBean) {
            event = new EventsBean((MembersBean) tag, mViewType, "impression", mPlace);
        } else {
            return;
        }
        String id = event.getTarget_id();
        if (TextUtils.isEmpty(id) || !mTracked.add(id)) {
            return;
        }
        mPending.put(id, event);
        if (mPending.size() >= BATCH_SIZE) {
            mHandler.removeCallbacks(mFlushRunnable);
            mFlushScheduled = false;
            flush();
        } else if (!mFlushScheduled) {
            mFlushScheduled = true;
            mHandler.postDelayed(mFlushRunnable, FLUSH_DELAY_MS);
        }
    }

    /**
     * Sends what is pending; the reply and failures are ignored, so a lost batch is not retried.
     */
    private void flush() {
        if (mPending.isEmpty()) {
            return;
        }
        List<EventsBean> list = new ArrayList<>(mPending.values());
        mPending.clear();
        HttpManager.getInstance().createApi(TrackService.class)
                .track(new TrackReq(list))
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }
}
