/*
 * Opens RecommendedTopicActivity against the test server and checks its topic rows. open waits for
 * the adapter to fill and settles the list. followText reads a row's follow button after show
 * brings that row into view. One test toggles follow twice and expects the first state back; the
 * other taps a topic name and checks the route the started activity gets.
 */
package com.quavitor.chao.module.homefeed;

import static com.quavitor.chao.HomeTestKit.adapter;
import static com.quavitor.chao.HomeTestKit.settle;
import static com.quavitor.chao.HomeTestKit.show;
import static com.quavitor.chao.HomeTestKit.tap;
import static com.quavitor.chao.HomeTestKit.waitFor;
import static com.quavitor.chao.module.post.PostScreens.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.TopicBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * All recommended topics, the screen Home's "更多专栏" opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendedTopicActivityTest {

    /**
     * Runs once before the tests, since the rows come from TestServer.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static RecyclerView open() throws Exception {
        RecommendedTopicActivity activity = Robolectric.setupActivity(RecommendedTopicActivity.class);
        // Waits for the first topics, then settles the list so its rows are laid out.
        waitFor(() -> adapter(activity.mRecyclerView).getData().size() > 0);
        settle(activity.mRecyclerView);
        return activity.mRecyclerView;
    }

    private static String followText(RecyclerView list, int index) throws Exception {
        return ((Button) show(list, index, R.id.btnFollow)).getText().toString();
    }

    @Test
    public void listsTopicsToFollowAndUnfollow() throws Exception {
        login("13800000002");
        RecyclerView list = open();
        TopicBean first = (TopicBean) adapter(list).getData().get(0);
        assertEquals("t1", first.getId());
        // 阿木 follows 今日穿搭 in the seed.
        assertEquals("关注中", followText(list, 0));

        // Two taps must bring the button back to its first text, each change polled with waitFor.
        tap(list, show(list, 0, R.id.btnFollow));
        waitFor(() -> "关注".equals(followText(list, 0)));
        tap(list, show(list, 0, R.id.btnFollow));
        waitFor(() -> "关注中".equals(followText(list, 0)));
        // After the round trip the first topic's relation is 1 again.
        assertEquals(1, ((TopicBean) adapter(list).getData().get(0)).getRelation());
    }

    @Test
    public void aRowOpensItsTopic() throws Exception {
        RecyclerView list = open();
        // The id is read from row 1's data, and the started Intent must carry it in the topic
        // route.
        String id = ((TopicBean) adapter(list).getData().get(1)).getId();
        tap(list, show(list, 1, R.id.tvTopic));
        assertEquals("chaofakeurl://topic/" + id,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
