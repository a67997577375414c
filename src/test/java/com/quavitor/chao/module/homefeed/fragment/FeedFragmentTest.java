/*
 * Drives the hand-off from a topic page to the feed screen from end to end under Robolectric. It
 * reads topic t1's post list from the shared test server and passes it to CHAOModule.openTopicFeed
 * with position 2 and a header. It then follows the started intents from MainActivity through
 * SchemeFilterActivity to FragmentHostActivity, and reads the FeedFragment that the host shows.
 * Finally it checks that the feed lists every post, that row 2 holds the post chosen on the page,
 * that the list is scrolled so row 2 is first, and that the title bar shows the header's title.
 */
package com.quavitor.chao.module.homefeed.fragment;

import static com.quavitor.chao.HomeTestKit.adapter;
import static com.quavitor.chao.HomeTestKit.run;
import static com.quavitor.chao.HomeTestKit.settle;
import static com.quavitor.chao.HomeTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.weex.module.CHAOModule;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Scanner;

/**
 * A feed opened at the post a topic page chose: the page hands its list over (CHAOModule, from
 * Weex) and FeedFragment shows it from that post on.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @BeforeClass
    public static void startServer() {
        // Obtains the shared TestServer before any test runs, so every request below can use its
        // url.
        TestServer.get();
    }

    private static String get(String path) throws Exception {
        // The "\\A" delimiter matches only at the start of the input, so next() returns the whole
        // response body as one token. Try-with-resources closes the stream even when reading
        // fails.
        try (Scanner in = new Scanner(new java.net.URL(TestServer.get().url() + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void theFeedOpensAtTheChosenPost() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Clears the intent that MainActivity started on launch, so the next call returns the one
        // raised by openTopicFeed.
        shadowOf(main).getNextStartedActivity();
        // The topic page's list, as its script holds it.
        JSONObject page = JSON.parseObject(get("/topic/t1/post"));
        // The header map carries the title the feed screen is expected to show; its subtitle is
        // left empty.
        HashMap<String, Object> header = new HashMap<>();
        header.put("title", "今日穿搭");
        header.put("subtitle", "");
        // Passes a HashMap copy of the parsed page and 2 as the index of the chosen post in the
        // page's data array.
        new CHAOModule().openTopicFeed("t1", new HashMap<>(page), 2, header);

        // Each screen in the link chain starts the next one: the link goes to
        // SchemeFilterActivity, whose next started intent opens FragmentHostActivity.
        Intent link = shadowOf(main).getNextStartedActivity();
        Activity scheme = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent host = shadowOf(scheme).getNextStartedActivity();
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class, host).setup().get();
        // The test expects the host's first fragment to be the FeedFragment.
        FeedFragment feed = (FeedFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = ((BaseRecyclerViewFragment) feed).mRecyclerView;
        run(100);
        settle(list);

        // The feed must hold the whole list, not only the posts from the chosen one onward.
        assertEquals(page.getJSONArray("data").size(), adapter(list).getData().size());
        String chosen = page.getJSONArray("data").getJSONObject(2).getString("id");
        assertEquals(chosen, ((FeedBean) adapter(list).getData().get(2)).getId());
        // A first visible position of 2, rather than 0, shows that the feed opened at the chosen
        // post.
        assertEquals(2, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("今日穿搭", ((com.quavitor.chao.widget.title.TitleBar) activity.findViewById(R.id.titleBar))
                .getTitleView().getText().toString());
    }
}
