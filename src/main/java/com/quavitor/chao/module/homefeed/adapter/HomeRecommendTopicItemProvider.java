/*
 * Renders a horizontal strip of recommended topics inside the home feed (view type 2) and handles
 * taps on each topic to follow, unfollow, dislike or open it. It also reports impressions and
 * clicks to a tracking service. Each bind rebuilds the inner adapter and swaps in a new click
 * listener, while one shared attach listener turns newly attached topic views into impression
 * events. Those events are deduplicated in mHasTrackMap and batched in mTrackMap until doPostTrack
 * sends them, by time or by count. Follow and unfollow set the relation locally after success, and
 * dislike is sent as a tracking event before the topic is removed.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.EventsBean;
import com.quavitor.chao.base.api.model.request.TrackReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.base.api.service.TrackService;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.weex.WXManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeRecommendTopicItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    /**
     * Pending impressions keyed by target id, in the order they were queued; the map is emptied on
     * every send.
     */
    private LinkedHashMap<String, EventsBean> mTrackMap;
    /**
     * Target ids already queued, so a topic is reported once until this map passes 1000 entries
     * and is reset.
     */
    private LinkedHashMap<String, EventsBean> mHasTrackMap;

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.item_recommend_topic;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean data, int position) {
        // A new RecommendTopicAdapter is built on every bind, so a recycled row shows only this
        // entry's topics.
        List<TopicBean> topics = ((FeedBean)data).getTopics();
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        RecommendTopicAdapter mRecommendTopicAdapter = new RecommendTopicAdapter(topics);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mRecommendTopicAdapter);
        // The listener from a previous bind is stored under the RecyclerView's own id. Removing it
        // keeps a single click listener per strip, so one tap cannot trigger follow or dislike
        // more than once.
        Object oldClickListener = mRecyclerView.getTag(R.id.mRecyclerView);
        if (oldClickListener instanceof SimpleClickListener) {
            mRecyclerView.removeOnItemTouchListener((SimpleClickListener) oldClickListener);
        }
        // Always holds the listener from the most recent bind, on whichever strip that was.
        mSimpleClickListener = new MySimpleClickListener();
        mRecyclerView.setTag(R.id.mRecyclerView, mSimpleClickListener);

        mRecyclerView.addOnItemTouchListener(mSimpleClickListener);

        // 需要增加item追踪前，将旧的mOnChildAttachStateChangeListener移除调才可
        mRecyclerView.removeOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        mRecyclerView.addOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);

        Button btnShowAllTopic = helper.getView(R.id.btnShowAllTopic);
        // The show-all button is forwarded to the outer feed adapter's child-click listener.
        helper.addOnClickListener(R.id.btnShowAllTopic);

    }
    /**
     * Yields "homeFeed?type=follow", the place string attached to every event from this strip.
     */
    protected String getPlace() {
        return "homeFeed?type=" + getType();
    }

    /**
     * One instance is shared by all strips this provider binds, which is why convert removes it
     * before adding it again.
     */
    RecyclerView.OnChildAttachStateChangeListener mOnChildAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {

        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            if (mTrackMap == null) {
                mTrackMap = new LinkedHashMap<>();
            }
            if (mHasTrackMap == null) {
                mHasTrackMap = new LinkedHashMap<>();
            }
            // The inner adapter is expected to tag each child view with its TopicBean; untagged
            // views are skipped.
            TopicBean fdb = (TopicBean)view.getTag();
            if (fdb != null) {
                EventsBean track = new EventsBean(fdb, getView_type(), "impression", getPlace());
                // Only the first sighting of each target id is queued.
                if (mHasTrackMap.get(track.getTarget_id()) == null) {
                    mHasTrackMap.put(track.getTarget_id(), track);
                    mTrackMap.put(track.getTarget_id(), track);
                }
                // The cleared tag keeps a reattached view from counting again unless its tag is
                // set again.
                view.setTag(null);
                doPostTrack();
            }

        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {


        }
    };


    /**
     * Milliseconds of the last timed flush. Because it starts at 0, the very first impression is
     * sent at once.
     */
    private long lastTrackTime = 0;

    /**
     * Moves every pending impression into one list, clears the queue, then sends the list as a
     * single request.
     */
    void doTimeTrack() {
        if (mTrackMap == null) {
            mTrackMap = new LinkedHashMap<>();
        }
        List<EventsBean> list = new ArrayList<>();
        for (Map.Entry<String, EventsBean> entry: mTrackMap.entrySet()) {
            list.add(entry.getValue());
        }
        mTrackMap.clear();


        doImpressionTrack(list);

    }

    void doPostTrack() {
        if (mTrackMap == null) {
            mTrackMap = new LinkedHashMap<>();
        }
        if (mHasTrackMap == null) {
            mHasTrackMap = new LinkedHashMap<>();
        }


        long currentTime = System.currentTimeMillis();
        // Timed flush, checked before the size rule. Example: after a timed flush at 10 s,
        // impressions at 11 s and 12 s are only queued, and one at 15.2 s sends all three because
        // 5200 ms is more than 5000 ms.
        if (currentTime - lastTrackTime > 5 * 1000) {
            lastTrackTime = currentTime;
            doTimeTrack();
            return;
        }

        // Size flush at three pending impressions. It does not move lastTrackTime.
        if (mTrackMap.size() >= 3) {
            List<EventsBean> list = new ArrayList<>();
            for (Map.Entry<String, EventsBean> entry: mTrackMap.entrySet()) {
                list.add(entry.getValue());
            }
            mTrackMap.clear();
            doImpressionTrack(list);
        }

        // Once more than 1000 ids are remembered, the record is reset, so old topics can be
        // reported again.
        if (mHasTrackMap.size() > 1000) {
            mHasTrackMap.clear();
        }

    }

    /**
     * Posts the batch as one TrackReq and skips empty or null lists; the reply and any error are
     * ignored.
     */
    private void doImpressionTrack(List<EventsBean> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        TrackReq req = new TrackReq(list);
        HttpManager.getInstance().createApi(TrackService.class)
                .track(req)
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


    /**
     * Sends a single "click" event at once, outside the impression batching; a null topic sends
     * nothing.
     */
    private void doClickTrack(TopicBean membersBean) {
        if (membersBean == null) {
            return;
        }

        TrackReq req = new TrackReq(membersBean,getView_type(),"click",getPlace());
        HttpManager.getInstance().createApi(TrackService.class)
                .track(req)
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



    /**
     * View-type label carried by every event; not the integer row type from viewType().
     */
    protected String getView_type() {
        return "recommend";
    }

    String getType() {
        return "follow";
    }

    /**
     * Unlike the member strip, a successful follow sets the relation locally to 1 instead of
     * reading it from the reply.
     */
    public void follow(final BaseQuickAdapter mAdapter, final int position) {
        final TopicBean topicBean = (TopicBean) mAdapter.getItem(position);
        if (topicBean == null) {
            return;
        }
        String id = topicBean.getId();
        HttpManager.getInstance().createApi(TopicService.class)
                .follow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        topicBean.setRelation(1);
                        // The data index is shifted by the header count to get the adapter
                        // position that notifyItemChanged expects.
                        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * A successful unfollow sets the relation locally to 0; on failure it is left as it was.
     */
    public void unfollow(final BaseQuickAdapter mAdapter, final int position) {
        final TopicBean topicBean = (TopicBean) mAdapter.getItem(position);
        if (topicBean == null) {
            return;
        }
        String id = topicBean.getId();
        HttpManager.getInstance().createApi(TopicService.class)
                .unFollow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        topicBean.setRelation(0);
                        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }


    /**
     * The dislike is sent as a tracking event whose view-type and place strings match what
     * getView_type and getPlace return. The topic is removed only after the request succeeds.
     */
    public void dislike(final BaseQuickAdapter mAdapter, final int position) {
        final TopicBean item = (TopicBean)mAdapter.getItem(position);
        if (item == null) {
            return;
        }
        TrackReq req = new TrackReq(item,"recommend","dislike","homeFeed?type=follow");
        HttpManager.getInstance().createApi(TrackService.class)
                .track(req)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mAdapter.getData().remove(item);
                        // The whole strip is redrawn, since removing an item shifts the indices of
                        // every later one.
                        mAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Latest listener created by convert.
     */
    SimpleClickListener mSimpleClickListener;


    /**
     * Routes taps inside one strip: the follow and dislike child views by their id, and whole
     * items to the topic screen.
     */
    class MySimpleClickListener extends SimpleClickListener {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.btnFollow) {
                TopicBean data = (TopicBean) adapter.getItem(position);
                if (data == null) {
                    return;
                }
                // Relation 0 calls follow, 1 calls unfollow, and any other value ignores the tap.
                switch (data.getRelation()) {
                    case 0:
                        follow(adapter, position);
                        break;
                    case 1:
                        unfollow(adapter, position);
                        break;
                }
            } else if (view.getId() == R.id.ivDislike) {
                dislike(adapter, position);
            }

        }

        @Override
        public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            TopicBean fdb = (TopicBean) adapter.getItem(position);
            if (fdb != null) {
                // Opens the topic by id, using the context of the tapped view.
                WXManager.enterTopic(view.getContext(), fdb.getId());
            }
            // This runs even when no topic was found, because doClickTrack returns early on null.
            doClickTrack(fdb);

        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }




}
