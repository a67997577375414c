/*
 * Renders a horizontal strip of recommended members inside the home feed (view type 1) and handles
 * taps on each member to follow, unfollow, dislike or open its profile. It also reports
 * impressions and clicks to a tracking service. Each bind rebuilds the inner adapter and swaps in
 * a fresh click listener, while one shared attach listener turns newly attached member views into
 * impression events. Those events are deduplicated by target id in mHasTrackMap and queued in
 * mTrackMap until doPostTrack sends them as a batch, by time or by count. Follow and unfollow take
 * the new relation from the server reply, and dislike removes the member locally once the server
 * accepts it.
 */
package com.quavitor.chao.module.homefeed.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.BaseBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.request.EventsBean;
import com.quavitor.chao.base.api.model.request.TrackReq;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.api.service.TrackService;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.router.MyRouterManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

class HomeRecommendMemberItemProvider extends BaseItemProvider<BaseBean, BaseViewHolder> {
    /**
     * Impressions waiting to be sent, keyed by target id, with insertion order keeping each batch
     * in the order the views appeared. The map is created lazily and emptied on every send.
     */
    private LinkedHashMap<String, EventsBean> mTrackMap;
    /**
     * Every target id already queued, so a member is reported at most once until this map grows
     * past 1000 entries and is reset.
     */
    private LinkedHashMap<String, EventsBean> mHasTrackMap;
    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_recommend_member;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseBean data, int position) {
        // A new RecommendUserAdapter is built on every bind, so a recycled row never shows the
        // previous entry's members.
        List<MembersBean> users = ((FeedBean)data).getMembers();
        RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerView);
        RecommendUserAdapter mRecommendUserAdapter = new RecommendUserAdapter(users);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mRecommendUserAdapter);
        // The RecyclerView's own id is the tag key for the listener added on an earlier bind.
        // Removing that listener first keeps one click listener per strip; otherwise every rebind
        // adds another, and one tap would run follow or dislike several times.
        Object oldListener = mRecyclerView.getTag(R.id.mRecyclerView);
        if (oldListener instanceof SimpleClickListener) {
            mRecyclerView.removeOnItemTouchListener((SimpleClickListener) oldListener);
        }
        // This field always points at the listener from the latest bind, whichever strip that was;
        // each strip's own listener is reached through its tag.
        mSimpleClickListener = new MySimpleClickListener();
        mRecyclerView.setTag(R.id.mRecyclerView, mSimpleClickListener);

        mRecyclerView.addOnItemTouchListener(mSimpleClickListener);
        // 需要增加item追踪前，将旧的mOnChildAttachStateChangeListener移除调才可
        mRecyclerView.removeOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);
        mRecyclerView.addOnChildAttachStateChangeListener(mOnChildAttachStateChangeListener);

        // The show-all button is forwarded to the outer feed adapter's child-click listener and
        // not handled in this provider.
        helper.addOnClickListener(R.id.btnShowAllMember);
    }
    /**
     * Yields "homeFeed?type=follow", the place string sent with every impression and click event.
     */
    protected  String getPlace() {
        return "homeFeed?type=" + getType();
    }


    /**
     * One instance is shared by every strip this provider binds, so adding it twice to the same
     * RecyclerView would report each attach twice.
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
            // The inner adapter is expected to tag each child view with its MembersBean; a view
            // with no tag is ignored.
            MembersBean fdb = (MembersBean)view.getTag();
            if (fdb != null) {
                EventsBean track = new EventsBean(fdb, getView_type(), "impression", getPlace());
                // Only the first sighting of a target id is queued; repeats are dropped here.
                if (mHasTrackMap.get(track.getTarget_id()) == null) {
                    mHasTrackMap.put(track.getTarget_id(), track);
                    mTrackMap.put(track.getTarget_id(), track);
                }
                // With the tag cleared, a view that detaches and reattaches is not counted again
                // unless its tag is set again.
                view.setTag(null);
                // This runs for every tagged view, even a duplicate, so a pending batch can still
                // be flushed by time when nothing new was queued.
                doPostTrack();
            }

        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {


        }
    };


    /**
     * Time of the last timed flush, in milliseconds. Because it starts at 0, the first impression
     * always flushes at once.
     */
    private long lastTrackTime = 0;

    /**
     * Drains every pending impression into a list and sends it as one request. Clearing before the
     * send keeps later impressions out of a batch already sent.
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
        // Timed flush: if more than 5000 ms have passed since the last timed flush, everything
        // pending is sent and the method returns before the later checks. Example: a flush happens
        // at t=0, impressions at 2 s and 3 s are only queued, a third at 4 s meets the size rule
        // below, and an impression at 5.1 s triggers a timed flush.
        if (currentTime - lastTrackTime > 5 * 1000) {
            lastTrackTime = currentTime;
            doTimeTrack();
            return;
        }

        // Size flush: three or more pending impressions are sent without waiting. This path leaves
        // lastTrackTime unchanged, so the next timed flush is still measured from the last timed
        // one.
        if (mTrackMap.size() >= 3) {
            List<EventsBean> list = new ArrayList<>();
            for (Map.Entry<String, EventsBean> entry: mTrackMap.entrySet()) {
                list.add(entry.getValue());
            }
            mTrackMap.clear();

            doImpressionTrack(list);
        }


        // Bounds the record of seen ids. Once it passes 1000 entries it is emptied, and members
        // seen before can be reported again.
        if (mHasTrackMap.size() > 1000) {
            mHasTrackMap.clear();
        }

    }

    /**
     * Wraps the batch in one TrackReq and posts it. An empty or null batch sends nothing, and both
     * the result and any error are ignored.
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
     * View-type label sent with every event; it is separate from viewType(), the integer row type
     * used by the list.
     */
    protected String getView_type() {
        return "recommend";
    }

    String getType() {
        return "follow";
    }

    /**
     * Looks the member up by data index; if there is no member at that index, the call ends
     * quietly.
     */
    public void follow(final BaseQuickAdapter mAdapter, final int position) {
        final MembersBean membersBean = (MembersBean) mAdapter.getItem(position);
        if (membersBean == null) {
            return;
        }
        String id = membersBean.getId();
        HttpManager.getInstance().createApi(MemberService.class)
                .follow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ResponseBody response = (ResponseBody) o;
                        // The reply body is read as text and parsed as JSON, and its integer
                        // "relation" field becomes the member's new relation, so the button shows
                        // the server's answer.
                        String result = response.string();


                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
                        int relationI = jsonObject.getInt("relation");
                        membersBean.setRelation(relationI);
                        // getItem takes a data index, but notifyItemChanged takes an adapter
                        // position, which counts header views first. For example, index 2 with one
                        // header refreshes position 3.
                        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures go to the shared error handler, and the member's relation stays
                        // as it was.
                        ErrorHandler.errorWithLoginShow(throwable);
                    }
                });
    }

    /**
     * Works like follow but calls the unfollow endpoint; again the relation comes from the server
     * reply, not from a fixed value.
     */
    public void unfollow(final BaseQuickAdapter mAdapter, final int position) {
        final MembersBean membersBean = (MembersBean) mAdapter.getItem(position);
        if (membersBean == null) {
            return;
        }
        String id = membersBean.getId();
        HttpManager.getInstance().createApi(MemberService.class)
                .unFollow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ResponseBody response = (ResponseBody) o;
                        String result = response.string();
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
                        int relationI = jsonObject.getInt("relation");
                        membersBean.setRelation(relationI);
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
     * Reports the dislike to the member service; the list changes only after the server accepts
     * it, so on failure the member stays.
     */
    public void dislike(final BaseQuickAdapter mAdapter, final int position) {
        final MembersBean membersBean = (MembersBean) mAdapter.getItem(position);
        if (membersBean == null) {
            return;
        }
        String id = membersBean.getId();

        HttpManager.getInstance().createApi(MemberService.class)
                .dislike(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Removes the member that was clicked, then redraws the whole strip.
                        mAdapter.getData().remove(membersBean);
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
     * Sends one "click" event for the member right away, without the batching used for
     * impressions. A null member sends nothing, and errors are ignored.
     */
    private void doClickTrack(MembersBean membersBean) {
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
     * Latest listener created by convert; see the tag swap there.
     */
    SimpleClickListener mSimpleClickListener;


    /**
     * Routes taps inside one strip: child views by their id, and whole items to the member profile
     * screen.
     */
    class MySimpleClickListener extends SimpleClickListener {

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (view.getId() == R.id.btnFollow) {
                MembersBean data = (MembersBean) adapter.getItem(position);
                if (data == null) {
                    return;
                }
                // Relation 0 or 3 calls follow, 1 or 2 calls unfollow, and any other value ignores
                // the tap.
                switch (data.getRelation()) {
                    case 0:
                    case 3:
                        follow(adapter, position);
                        break;
                    case 1:
                    case 2:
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
            MembersBean fdb = (MembersBean) adapter.getItem(position);
            if (fdb != null) {
                MyRouterManager.getInstance().enterMemberProfile(fdb.getId());
            }
            // This runs even when no member was found, because doClickTrack itself returns early
            // on null.
            doClickTrack(fdb);

        }

        @Override
        public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

        }
    }


}
