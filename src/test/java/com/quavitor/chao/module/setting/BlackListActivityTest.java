/*
 * Drives the blacklist screen under Robolectric against the shared test server. Each test logs in,
 * blocks accounts through the member API, then opens the activity and reads its RecyclerView
 * adapter and each row's button. The first test checks that the list pages and that tapping a
 * row's button flips both the local row and the relation the server reports. The second checks
 * that a refused unblock leaves the row as it was.
 */
package com.quavitor.chao.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.HomeTestKit;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

    /**
     * Runs once for the whole class, before any test sends a request.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static MemberService api() {
        // A new service is made on each call; each test calls it only after logging in.
        return HttpManager.getInstance().createApi(MemberService.class);
    }

    private static BlackListActivity open() {
        // As PrivacyActivity opens it.
        return Robolectric.buildActivity(BlackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlackListActivity.class)).setup().get();
    }

    /** A finger tap on the row's unblock/block button. */
    private static void tapButton(RecyclerView rv, int position) {
        // Requires the row to be laid out: findViewHolderForAdapterPosition returns null for a
        // position with no view, and this line would then throw.
        HomeTestKit.tap(rv, rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnRelieve));
    }

    private static String buttonText(RecyclerView rv, int position) {
        return ((Button) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnRelieve)).getText().toString();
    }

    @Test
    public void listsTheBlockedPageByPageAndTogglesABlock() throws Exception {
        // Eleven accounts in all: seven made by logging in with numbered phones, plus four
        // existing members.
        List<String> blocked = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            blocked.add(PostScreens.login("1390000010" + i));
        }
        blocked.addAll(Arrays.asList("m2", "m3", "m4", "m5"));
        // The blocking account logs in last, after the seven logins above, so the blocks below
        // belong to it.
        PostScreens.login("13800000001");
        for (String id : blocked) {
            // blockingFirst waits for each block, so every block is on the server before the
            // screen loads.
            api().block(id).blockingFirst();
        }

        BlackListActivity activity = open();
        RecyclerView rv = activity.mRecyclerView;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        // The first page holds ten rows, which leaves the eleventh blocked account for a second
        // page.
        TestServer.waitFor(() -> adapter.getData().size() == 10);
        // Newest block first: m5 was blocked last, so it heads the list.
        assertEquals("m5", ((ProfileBean) adapter.getItem(0)).getId());
        // Scrolling to the last row makes the adapter load the next page, which brings the
        // eleventh row.
        rv.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> adapter.getData().size() == 11);
        // The earliest block, the first numbered account, ends the list at index 10.
        assertEquals(blocked.get(0), ((ProfileBean) adapter.getItem(10)).getId());

        rv.scrollToPosition(0);
        // Runs the main looper so row 0 is laid out again before its button is read.
        ShadowLooper.idleMainLooper();
        ProfileBean first = (ProfileBean) adapter.getItem(0);
        assertEquals("解除拉黑", buttonText(rv, 0));
        tapButton(rv, 0);
        // The tap changes the bean the adapter already holds, so the test waits on that object and
        // the row stays in place.
        TestServer.waitFor(() -> first.getRelation() == 0);
        assertEquals("拉黑", buttonText(rv, 0));
        assertNotEquals(5, api().otherProfile("m5").blockingFirst().getRelation());

        tapButton(rv, 0);
        TestServer.waitFor(() -> first.getRelation() == 5);
        assertEquals("解除拉黑", buttonText(rv, 0));
        assertEquals(5, api().otherProfile("m5").blockingFirst().getRelation());
        // Neither tap removed or added a row: the list is still the eleven that were loaded.
        assertEquals(11, adapter.getData().size());
    }

    @Test
    public void aFailedUnblockLeavesTheRowAsItWas() throws Exception {
        PostScreens.login("13800000003");
        // A single block, so the list is one row long.
        api().block("m4").blockingFirst();
        BlackListActivity activity = open();
        RecyclerView rv = activity.mRecyclerView;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() == 1);

        // The session ends on the server's side: the unblock is refused.
        HttpManager.getInstance().setErrorAuth();
        tapButton(rv, 0);
        // The refused call logs the user out, which shows the request has finished.
        TestServer.waitFor(() -> !LoginManager.getInstance().isLogin());
        // Relation and label are both unchanged, so the row is only updated when the unblock
        // succeeds.
        assertEquals(5, ((ProfileBean) adapter.getItem(0)).getRelation());
        assertEquals("解除拉黑", buttonText(rv, 0));
    }
}
