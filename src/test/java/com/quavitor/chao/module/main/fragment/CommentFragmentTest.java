/*
 * Opens the comment sheet of post p1 over MainActivity and checks both of its tabs against the
 * test server. Before the sheet opens, a pin is posted on media md1 so that the pin tab has a
 * known entry. The comments tab must show hot comments before the latest ones, and the close
 * button must dismiss the dialog. The helpers read a tab's label from mSmartTabLayout and a page's
 * RecyclerView from mFragments.
 */
package com.quavitor.chao.module.main.fragment;

import static com.quavitor.chao.module.post.PostScreens.login;
import static com.quavitor.chao.module.post.PostScreens.rows;
import static com.quavitor.chao.module.post.PostScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PinBean;
import com.quavitor.chao.base.api.service.MediaService;
import com.quavitor.chao.module.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static RecyclerView list(CommentFragment sheet, int page) {
        // The page's view must already exist; a page that has not been created yet has no view to
        // search.
        return sheet.mFragments.get(page).getView().findViewById(R.id.mRecyclerView);
    }

    @Test
    public void sheetShowsTheCommentsAndThePinsOfThePost() throws Exception {
        login("13800000005");
        // The pin has start time 0 and anchor (0.3, 0.4). blockingFirst waits until the server has
        // stored it, before the sheet loads its pins.
        PinBean pin = new PinBean();
        pin.setContent("这里好看");
        pin.setStart_time(0);
        pin.setAnchor(Arrays.asList(0.3f, 0.4f));
        HttpManager.getInstance().createApi(MediaService.class).postPin("md1", pin).blockingFirst();

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // As the feed's comment button opens it (HomeFragment, BaseExploreList2Fragment).
        CommentFragment sheet = CommentFragment.newInstance("p1");
        sheet.show(main.getSupportFragmentManager(), CommentFragment.class.getSimpleName());
        // Running the main looper's pending tasks creates the dialog and its pager pages before
        // their tabs are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("评论", textOf(sheet, 0));
        assertEquals("PIN", textOf(sheet, 1));
        RecyclerView comments = list(sheet, 0);
        // Waits for at least three rows. The expected text puts the section label first, then the
        // author, joined by "|".
        TestServer.waitFor(() -> rows(comments).size() >= 3);
        List<String> rows = rows(comments);
        assertTrue(rows.get(0), rows.get(0).startsWith("热门评论|Lily"));
        assertTrue(rows.get(1), rows.get(1).startsWith("最新评论|吃货老王"));
        assertTrue(rows.get(1), rows.get(1).endsWith("求相机型号"));

        // Tapping tab 1 must turn the pager to the pin page. That page's list loads separately and
        // is polled until the new pin appears first.
        tap(sheet.mSmartTabLayout.getTabAt(1));
        assertEquals(1, sheet.mViewPager.getCurrentItem());
        RecyclerView pins = list(sheet, 1);
        TestServer.waitFor(() -> !rows(pins).isEmpty() && rows(pins).get(0).contains("这里好看"));
        assertTrue(rows(pins).get(0).startsWith("Momo"));

        tap(sheet.ibClose);
        // One second of looper time lets the dismissal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Passes when the dialog is gone altogether or no longer showing.
        assertFalse(sheet.getDialog() != null && sheet.getDialog().isShowing());
    }

    private static String textOf(CommentFragment sheet, int tab) {
        return ((android.widget.TextView) sheet.mSmartTabLayout.getTabAt(tab)).getText().toString();
    }
}
