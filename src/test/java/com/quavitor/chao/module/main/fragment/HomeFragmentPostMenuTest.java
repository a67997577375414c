/*
 * Tests the menu that each Home feed card opens from its ibMenu button, logged in as different
 * members against the shared test server. openHome waits until the Home list has rows. openMenu
 * finds a card by its post id, taps its menu button and reads the item names from the dialog's
 * rvTop list. choose clicks the named item and requires the menu to close, and post fetches a post
 * again so the test can see what the server now holds. The tests cover an owner deleting a post,
 * an admin changing a post's status and recommendation, and another member marking a post as not
 * interesting or reporting it.
 */
package com.quavitor.chao.module.main.fragment;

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

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.share.model.ShareItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The post menu of a Home card (ibMenu): what the owner, an admin and other members can do.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentPostMenuTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static HomeFragment openHome() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The Home fragment is expected to be the main screen's first fragment.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Waits for the first page of the feed, then lets the list lay out its rows so that cards
        // can be shown and tapped.
        waitFor(() -> adapter(home.mRecyclerView).getData().size() > 0);
        settle(home.mRecyclerView);
        return home;
    }

    private static List<String> ids(HomeFragment home) {
        List<String> ids = new ArrayList<>();
        for (Object o : adapter(home.mRecyclerView).getData()) {
            // Every row is cast to FeedBean. The ids keep adapter order, so indexOf gives a card's
            // adapter position.
            ids.add(((FeedBean) o).getId());
        }
        return ids;
    }

    /**
     * The post as this member's client gets it now; null once it is gone.
     */
    private static PostBean post(String id) throws Exception {
        List<Object> got = new ArrayList<>();
        // Both the result and the error go into got, so the wait ends either way. A PostBean means
        // the post exists, and an error yields null, which the deletion test relies on.
        HttpManager.getInstance().createApi(PostService.class).getPost(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(got::add, got::add);
        waitFor(() -> !got.isEmpty());
        return got.get(0) instanceof PostBean ? (PostBean) got.get(0) : null;
    }

    /**
     * Opens the menu of the card showing this post and returns the names it offers.
     */
    private static List<String> openMenu(HomeFragment home, String postId) throws Exception {
        // The card is located by the post's position in the adapter, and its ibMenu button is the
        // view that is tapped.
        tap(home.mRecyclerView, show(home.mRecyclerView, ids(home).indexOf(postId), R.id.ibMenu));
        run(300);
        // The menu is the most recent dialog, and its rvTop list holds ShareItem entries.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.rvTop);
        List<String> names = new ArrayList<>();
        for (Object item : adapter(items).getData()) {
            names.add(((ShareItem) item).getName());
        }
        return names;
    }

    private static void choose(String name) throws Exception {
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.rvTop);
        List<?> data = adapter(items).getData();
        for (int i = 0; i < data.size(); i++) {
            if (name.equals(((ShareItem) data.get(i)).getName())) {
                // Scrolls the matching item into view and lays the list out, so that its view
                // holder exists before its label is checked and clicked.
                items.scrollToPosition(i);
                settle(items);
                View row = items.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(name, ((TextView) row.findViewById(R.id.textView)).getText().toString());
                row.performClick();
            }
        }
        // Choosing an item must close the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void theOwnerDeletesAPost() throws Exception {
        login("13800000001");
        HomeFragment home = openHome();
        assertTrue(openMenu(home, "p5").contains("删除帖子"));
        choose("删除帖子");
        run(100);
        // Deleting asks for confirmation first, and the positive button confirms it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> !ids(home).contains("p5"));
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // post returns null only when the fetch fails, so a null result shows that the server no
        // longer returns p5.
        assertEquals(null, post("p5"));
    }

    @Test
    public void anAdminFreezesAndFeatures() throws Exception {
        login("13800000001");
        HomeFragment home = openHome();
        assertTrue(openMenu(home, "p4").containsAll(java.util.Arrays.asList("限制流通", "加精", "取经")));
        choose("限制流通");
        // Polls until the server reports status 3 for p4.
        waitFor(() -> post("p4").getStatus() == 3);

        // The menu is opened again before each choice, because choose requires it to close.
        openMenu(home, "p10");
        choose("加精");
        // Featuring and then unfeaturing p10 must set and then clear isIs_editor_recommend on the
        // server.
        waitFor(() -> post("p10").isIs_editor_recommend());
        openMenu(home, "p10");
        choose("取经");
        waitFor(() -> !post("p10").isIs_editor_recommend());
    }

    @Test
    public void othersMarkAPostNotInterestingOrReportIt() throws Exception {
        login("13800000005");
        HomeFragment home = openHome();
        List<String> names = openMenu(home, "p10");
        // A member who is neither the owner nor an admin gets exactly these two items, in this
        // order.
        assertEquals(java.util.Arrays.asList("不感兴趣", "举报该帖"), names);
        choose("不感兴趣");
        waitFor(() -> !ids(home).contains("p10"));
        // The server's tracked events must record the dislike with the feed it came from and the
        // post id.
        assertTrue(TestServer.get().trackedEvents().contains("dislike homeFeed?type=follow p10"));

        openMenu(home, "p1");
        choose("举报该帖");
        run(100);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second reason in the report dialog's list.
        shadowOf(reasons).clickOnItem(1);
        waitFor(() -> "举报成功！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
