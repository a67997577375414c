/*
 * Drives the followed-topics screen in Robolectric against the test server. One test logs in,
 * creates ten topics over the API, reaches the screen through the followee link, pages the list
 * out to its eleventh row, toggles that row's follow button twice while checking the server's
 * relation after each toggle, then taps the topic name. The other test checks that a member with
 * no followed topics sees the empty state. tap and row let the main looper run before they act,
 * because the list only reacts to touches and lays out rows as the looper turns.
 */
package com.quavitor.chao.module.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.model.request.CreateTagReq;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MyFollowedTopicActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * A finger's tap on view, a row or a view in a row of the list (the list watches touches, not
     * clicks), half a second after the last one (two quick taps would make a double tap).
     */
    private static void tap(RecyclerView list, View view) {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        // The rectangle starts in the view's own coordinates; offsetting it into the list's
        // coordinates makes the touch, dispatched to the list, land on the view's center.
        list.offsetDescendantRectToMyCoords(view, r);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        // Down and up 50 ms apart at the same point read as a short tap, not a long press or a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        // Runs the click and whatever it posted before the caller checks the result.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** The view of the row at position, once the list has laid it out. */
    private static TextView row(RecyclerView list, int position, int id) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers scroll to it first; otherwise this throws a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int relation(String topicId) {
        // Reads the topic straight from the server; the test treats 1 as followed and 0 as not
        // followed.
        return HttpManager.getInstance().createApi(TopicService.class).get(topicId).blockingFirst().getRelation();
    }

    @Test
    public void followedTopicsPageOnAndFollowInPlace() throws Exception {
        PostScreens.login("13800000005");
        TopicService topics = HttpManager.getInstance().createApi(TopicService.class);
        // The test expects these ten topics plus the older t1 to make eleven followed topics, one
        // more than the first page shows.
        for (int i = 0; i < 10; i++) {
            CreateTagReq req = new CreateTagReq();
            req.setName("小众话题" + i);
            topics.createTopic(req).blockingFirst();
        }
        // The followee link goes through SchemeFilterActivity, which must start
        // MyFollowedTopicActivity; Robolectric only records that start, so the test builds the
        // activity from the recorded intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("chaofakeurl://topic/followee"));
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(MyFollowedTopicActivity.class.getName(), next.getComponent().getClassName());
        MyFollowedTopicActivity activity = Robolectric.buildActivity(MyFollowedTopicActivity.class, next).setup().get();
        RecyclerView list = activity.mRecyclerView;
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();

        TestServer.waitFor(() -> adapter.getData().size() == 10);
        // Each poll scrolls to the last item, which makes the list load its next page; the wait
        // ends once the eleventh row has arrived.
        TestServer.waitFor(() -> {
            list.scrollToPosition(adapter.getItemCount() - 1);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return adapter.getData().size() == 11;
        });
        TopicBean oldest = (TopicBean) adapter.getData().get(10);
        assertEquals("t1", oldest.getId());

        // Row 10 must be laid out before row() can find its holder.
        list.scrollToPosition(10);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("关注中", row(list, 10, R.id.btnFollow).getText().toString());
        tap(list, row(list, 10, R.id.btnFollow));
        // The button text changes only after the server answers, so the test waits for it before
        // reading the relation.
        TestServer.waitFor(() -> "关注".contentEquals(row(list, 10, R.id.btnFollow).getText()));
        assertEquals(0, relation("t1"));
        tap(list, row(list, 10, R.id.btnFollow));
        TestServer.waitFor(() -> "关注中".contentEquals(row(list, 10, R.id.btnFollow).getText()));
        assertEquals(1, relation("t1"));

        // A tap on the topic name starts the topic's own link, here the one for t1.
        tap(list, row(list, 10, R.id.tvTopicName));
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals("chaofakeurl://topic/t1", topic.getDataString());
    }

    @Test
    public void memberFollowingNothingSeesTheEmptyState() throws Exception {
        PostScreens.login("13800000001");
        // No intent here: the activity is opened without a link.
        MyFollowedTopicActivity activity = Robolectric.buildActivity(MyFollowedTopicActivity.class).setup().get();
        BaseQuickAdapter adapter = (BaseQuickAdapter) activity.mRecyclerView.getAdapter();
        View empty = adapter.getEmptyView().findViewById(R.id.layoutEmptyState);
        ViewGroup states = (ViewGroup) empty.getParent();
        // The empty view sits in a parent that holds several state layouts; the wait ends when the
        // empty state is the last child, the one drawn over its siblings.
        TestServer.waitFor(() -> states.getChildAt(states.getChildCount() - 1) == empty);
        assertTrue(adapter.getData().isEmpty());
    }
}
