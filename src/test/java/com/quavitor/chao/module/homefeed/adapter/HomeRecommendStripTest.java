/*
 * Exercises the recommended members and topics strips inside Home's feed under Robolectric.
 * openHome starts MainActivity, takes its first fragment as HomeFragment and waits for the feed.
 * strip finds a strip card by its id with indexOf and takes its nested RecyclerView from show, and
 * onCard scrolls that inner list to a card and returns one view from it. Taps go through the outer
 * feed. Results are checked as button text polled with waitFor, a started Intent's data, or an
 * event string that TestServer recorded.
 */
package com.quavitor.chao.module.homefeed.adapter;

import static com.quavitor.chao.HomeTestKit.adapter;
import static com.quavitor.chao.HomeTestKit.indexOf;
import static com.quavitor.chao.HomeTestKit.run;
import static com.quavitor.chao.HomeTestKit.settle;
import static com.quavitor.chao.HomeTestKit.show;
import static com.quavitor.chao.HomeTestKit.tap;
import static com.quavitor.chao.HomeTestKit.waitFor;
import static com.quavitor.chao.module.post.PostScreens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.MembersBean;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.module.homefeed.RecommendedTopicActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.main.fragment.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended members and topics strips among the Home feed's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRecommendStripTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static HomeFragment openHome() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Index 0 of the fragment manager's list is taken to be Home.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> adapter(list(home)).getData().size() > 0);
        settle(list(home));
        return home;
    }

    private static RecyclerView list(HomeFragment home) {
        // The cast reaches the mRecyclerView field of BaseRecyclerViewFragment.
        return ((BaseRecyclerViewFragment) home).mRecyclerView;
    }

    /**
     * The strip's own list, scrolled into view in the feed.
     */
    private static RecyclerView strip(HomeFragment home, String cardId) throws Exception {
        // indexOf gives the feed position of the card with this id; show gets that position and
        // the strip's view id, and its result is used as the strip's list.
        return (RecyclerView) show(list(home), indexOf(list(home), cardId), R.id.mRecyclerView);
    }

    /**
     * The view with this id on the strip's card at this index.
     */
    private static View onCard(RecyclerView strip, int index, int id) throws Exception {
        // Scrolls and settles the inner list before the lookup, since only laid-out positions have
        // view holders.
        strip.scrollToPosition(index);
        settle(strip);
        return strip.findViewHolderForAdapterPosition(index).itemView.findViewById(id);
    }

    private static List<String> memberIds(RecyclerView strip) {
        List<String> ids = new ArrayList<>();
        for (Object o : adapter(strip).getData()) {
            ids.add(((MembersBean) o).getId());
        }
        return ids;
    }

    @Test
    public void followAndUnfollowARecommendedMember() throws Exception {
        login("13800000001");
        HomeFragment home = openHome();
        RecyclerView strip = strip(home, "recommend_members");
        assertEquals("m3", memberIds(strip).get(0));
        // Lily follows 小潮 already: the button offers to follow back.
        assertEquals("回关", ((Button) onCard(strip, 0, R.id.btnFollow)).getText().toString());

        // Follow, then unfollow: the text must turn to the mutual label and then back to the
        // follow-back label.
        tap(list(home), onCard(strip, 0, R.id.btnFollow));
        waitFor(() -> "互相关注".equals(((Button) onCard(strip, 0, R.id.btnFollow)).getText().toString()));
        tap(list(home), onCard(strip, 0, R.id.btnFollow));
        waitFor(() -> "回关".equals(((Button) onCard(strip, 0, R.id.btnFollow)).getText().toString()));
    }

    @Test
    public void aDislikedMemberLeavesTheStripAndTheRecommendations() throws Exception {
        login("13800000002");
        HomeFragment home = openHome();
        RecyclerView strip = strip(home, "recommend_members");
        String first = memberIds(strip).get(0);

        tap(list(home), onCard(strip, 0, R.id.ivDislike));
        waitFor(() -> !memberIds(strip).contains(first));
        // The next Home visit no longer recommends them.
        HomeFragment again = openHome();
        int card = indexOf(list(again), "recommend_members");
        // The card may be gone entirely on the next visit, so card < 0 also passes; otherwise the
        // disliked member must not be in its list.
        assertTrue(card < 0 || !((FeedBean) adapter(list(again)).getData().get(card)).getMembers()
                .stream().anyMatch(m -> m.getId().equals(first)));
    }

    @Test
    public void tapsOnTheMemberStripOpenTheProfileAndTheFullList() throws Exception {
        login("13800000004");
        HomeFragment home = openHome();
        RecyclerView strip = strip(home, "recommend_members");
        String first = memberIds(strip).get(0);

        // The avatar opens the member profile route with the id, and the server must record a
        // click event that names it.
        tap(list(home), onCard(strip, 0, R.id.ivAvatar));
        assertEquals("chaofakeurl://memberProfile?member_id=" + first,
                shadowOf(home.getActivity()).getNextStartedActivity().getDataString());
        waitFor(() -> TestServer.get().trackedEvents().contains("click homeFeed?type=follow " + first));

        tap(list(home), show(list(home), indexOf(list(home), "recommend_members"), R.id.btnShowAllMember));
        // Lets 300 ms of delayed work run before the next started Intent is read.
        run(300);
        assertEquals("chaofakeurl://apppage/recommend_contact_fragment",
                shadowOf(home.getActivity()).getNextStartedActivity().getDataString());
    }

    @Test
    public void followUnfollowAndDislikeARecommendedTopic() throws Exception {
        login("13800000005");
        HomeFragment home = openHome();
        RecyclerView strip = strip(home, "recommend_topics");
        TopicBean first = (TopicBean) adapter(strip).getData().get(0);
        assertEquals("关注", ((Button) onCard(strip, 0, R.id.btnFollow)).getText().toString());

        tap(list(home), onCard(strip, 0, R.id.btnFollow));
        waitFor(() -> "关注中".equals(((Button) onCard(strip, 0, R.id.btnFollow)).getText().toString()));
        tap(list(home), onCard(strip, 0, R.id.btnFollow));
        waitFor(() -> "关注".equals(((Button) onCard(strip, 0, R.id.btnFollow)).getText().toString()));

        // Dislike removes the topic from the strip, and the server must log a dislike event with
        // its id.
        tap(list(home), onCard(strip, 0, R.id.ivDislike));
        waitFor(() -> !adapter(strip).getData().contains(first));
        assertTrue(TestServer.get().trackedEvents().contains("dislike homeFeed?type=follow " + first.getId()));
    }

    @Test
    public void tapsOnTheTopicStripOpenTheTopicAndAllTopics() throws Exception {
        login("13800000003");
        HomeFragment home = openHome();
        RecyclerView strip = strip(home, "recommend_topics");
        TopicBean first = (TopicBean) adapter(strip).getData().get(0);

        // The picture opens the topic route and logs a click, as the avatar does on the member
        // strip.
        tap(list(home), onCard(strip, 0, R.id.iv));
        assertEquals("chaofakeurl://topic/" + first.getId(),
                shadowOf(home.getActivity()).getNextStartedActivity().getDataString());
        waitFor(() -> TestServer.get().trackedEvents().contains("click homeFeed?type=follow " + first.getId()));

        tap(list(home), show(list(home), indexOf(list(home), "recommend_topics"), R.id.btnShowAllTopic));
        run(300);
        // The show-all button starts RecommendedTopicActivity directly rather than through a
        // route.
        assertEquals(RecommendedTopicActivity.class.getName(),
                shadowOf(home.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
