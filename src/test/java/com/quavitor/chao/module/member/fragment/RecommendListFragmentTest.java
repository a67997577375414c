/*
 * Tests the recommended-members page the way Home opens it. open() goes from MainActivity through
 * the router and SchemeFilterActivity into FragmentHostActivity, finds the RecommendListFragment
 * under RecommendContactFragment, and waits for its first rows. The tests follow and unfollow a
 * recommended member, close a card and expect a member who just signed up to take its place, and
 * tap an avatar and the invite header. signUp and post talk to the test server with raw HTTP,
 * outside the app's own client.
 */
package com.quavitor.chao.module.member.fragment;

import static com.quavitor.chao.HomeTestKit.adapter;
import static com.quavitor.chao.HomeTestKit.run;
import static com.quavitor.chao.HomeTestKit.settle;
import static com.quavitor.chao.HomeTestKit.show;
import static com.quavitor.chao.HomeTestKit.tap;
import static com.quavitor.chao.HomeTestKit.waitFor;
import static com.quavitor.chao.module.post.PostScreens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.MemberRecommendBean;
import com.quavitor.chao.module.base.FragmentHostActivity;
import com.quavitor.chao.module.base.SchemeFilterActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended members screen (RecommendContactFragment with its RecommendListFragment page),
 * opened the way Home opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendListFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Home's "more friends" link: through the router into the fragment host.
     */
    private static RecommendListFragment open() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no extra data, the router starts the recommend-contact link from the main activity,
        // and Robolectric only records that start.
        MyRouterManager.getInstance().enterUri(MyRouterManager.KEY_recommend_contact_fragment, null);
        Intent link = shadowOf(main).getNextStartedActivity();
        Activity scheme = Robolectric.buildActivity(SchemeFilterActivity.class, link).setup().get();
        Intent host = shadowOf(scheme).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), host.getComponent().getClassName());
        FragmentHostActivity activity = Robolectric.buildActivity(FragmentHostActivity.class, host).setup().get();
        RecommendContactFragment contact = (RecommendContactFragment) activity.getSupportFragmentManager().getFragments().get(0);
        run(100);
        RecommendListFragment list = null;
        // Keeps the last child fragment. Each child is cast, so a child of another type throws;
        // with no children, page stays null and the wait below fails.
        for (Fragment f : contact.getChildFragmentManager().getFragments()) {
            list = (RecommendListFragment) f;
        }
        // The loop reassigns list, so a lambda cannot capture it; this final copy can be captured.
        RecommendListFragment page = list;
        waitFor(() -> adapter(page.mRecyclerView).getData().size() > 0);
        settle(page.mRecyclerView);
        return page;
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (Object o : adapter(list).getData()) {
            // Each data item is taken as a MemberRecommendBean; an item of any other type would
            // fail the cast.
            ids.add(((MemberRecommendBean) o).getMember().getId());
        }
        return ids;
    }

    private static String followText(RecyclerView list, int index) throws Exception {
        return ((Button) show(list, index, R.id.btnFollow)).getText().toString();
    }

    @Test
    public void listsRecommendedMembersToFollowAndUnfollow() throws Exception {
        login("13800000001");
        RecyclerView list = open().mRecyclerView;
        // The test expects m3 first, m2 left out, and the first button offering to follow back;
        // one tap turns it to mutual follow and a second tap turns it back.
        assertEquals("m3", ids(list).get(0));
        assertFalse(ids(list).contains("m2"));
        assertEquals("回关", followText(list, 0));

        tap(list, show(list, 0, R.id.btnFollow));
        waitFor(() -> "互相关注".equals(followText(list, 0)));
        tap(list, show(list, 0, R.id.btnFollow));
        waitFor(() -> "回关".equals(followText(list, 0)));
    }

    /**
     * Someone new signs up by phone on another device, straight against the server.
     */
    private static String signUp(String phone) throws Exception {
        post("/member/verification_code", "{\"area_code\":\"+86\",\"phone_number\":\"" + phone + "\"}");
        String answer = post("/member/auth/phone", "{\"area_code\":\"+86\",\"phone_number\":\"" + phone
                + "\",\"verification_code\":" + TestServer.get().lastSmsCode(phone) + "}");
        return new org.json.JSONObject(answer).getString("member_id");
    }

    private static String post(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(TestServer.get().url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body.
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void closingACardReplacesItWithAnotherRecommendation() throws Exception {
        login("13800000002");
        RecyclerView list = open().mRecyclerView;
        List<String> before = ids(list);
        String newcomer = signUp("13900000009");

        tap(list, show(list, 0, R.id.ivClose));
        // Closing the first card should put the newcomer in its place while the rest of the list
        // keeps its order and length.
        waitFor(() -> newcomer.equals(ids(list).get(0)));
        assertEquals(before.size(), ids(list).size());
        assertEquals(before.subList(1, before.size()), ids(list).subList(1, before.size()));
    }

    @Test
    public void theAvatarOpensTheMemberAndTheHeaderInvitesFriends() throws Exception {
        login("13800000004");
        RecommendListFragment page = open();
        RecyclerView list = page.mRecyclerView;
        String first = ids(list).get(0);
        tap(list, show(list, 0, R.id.ivAvatar));
        // The profile link is started from the application context, so the test reads it from the
        // application's shadow.
        assertEquals("chaofakeurl://memberProfile?member_id=" + first,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        list.scrollToPosition(0);
        settle(list);
        // The invite header shares the app's link once its cover has loaded; no WeChat here.
        list.findViewById(R.id.btn0).performClick();
        waitFor(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
    }
}
