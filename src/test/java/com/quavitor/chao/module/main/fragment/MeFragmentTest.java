/*
 * Tests the Me tab of MainActivity: the signed-in member's header, the works, likes and bookmarks
 * sub-pages with paging, deleting a work with a long press, the more menu's invite and share-code
 * actions, and the title bar that follows the collapsing header. It also checks that a guest is
 * sent to login. openMeTab clicks the tab and takes the third fragment of the activity's manager.
 * List checks read each sub-page's adapter through shown, and every wait polls TestServer.waitFor
 * because data arrives from the server asynchronously.
 */
package com.quavitor.chao.module.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.service.EditorApiService;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static MeFragment openMeTab() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tabMe).performClick();
        // Index 2 is taken only after tabMe is clicked; the cast throws if the fragment at that
        // index is not a MeFragment.
        return (MeFragment) activity.getSupportFragmentManager().getFragments().get(2);
    }

    private static List<String> postIds(List<?> feed) {
        List<String> ids = new ArrayList<>();
        for (Object o : feed) {
            ids.add(((FeedBean) o).getPost().getId());
        }
        return ids;
    }

    /**
     * Returns an empty list while the sub-page has no view yet (mRecyclerView null), so waitFor
     * conditions can be polled before the page is built.
     */
    private static List<String> shown(BaseRecyclerViewFragment page) {
        return page.mRecyclerView == null ? new ArrayList<>()
                : postIds(((BaseQuickAdapter) page.mRecyclerView.getAdapter()).getData());
    }

    @Test
    public void meTabShowsMyProfileItsTabsAndDeletesAWork() throws Exception {
        PostScreens.login("13800000002");
        // m2 has three posts; nine more make a second page of works (ten a page).
        for (int i = 0; i < 9; i++) {
            PostBean post = new PostBean();
            post.setText("more " + i);
            HttpManager.getInstance().createApi(EditorApiService.class).post(post).blockingFirst().close();
        }
        MeFragment me = openMeTab();
        TestServer.waitFor(() -> "阿木".contentEquals(me.tvName.getText()));
        assertEquals("2", me.tvFollowCount.getText().toString());
        assertEquals(2, me.rvMedal.getAdapter().getItemCount());

        BaseRecyclerViewFragment works = (BaseRecyclerViewFragment) me.mFragments.get(0);
        TestServer.waitFor(() -> shown(works).size() == 10);
        // Scrolling to index 10, just past the ten loaded rows, loads the second page and takes
        // the count from 10 to 12.
        works.mRecyclerView.scrollToPosition(10);
        TestServer.waitFor(() -> shown(works).size() == 12);

        me.mSmartTabLayout.getTabAt(1).performClick();
        BaseRecyclerViewFragment likes = (BaseRecyclerViewFragment) me.mFragments.get(1);
        TestServer.waitFor(() -> shown(likes).size() == 3);
        me.mSmartTabLayout.getTabAt(2).performClick();
        BaseRecyclerViewFragment marks = (BaseRecyclerViewFragment) me.mFragments.get(2);
        TestServer.waitFor(() -> shown(marks).size() == 1);

        // A long press on my newest work offers to delete it.
        me.mSmartTabLayout.getTabAt(0).performClick();
        // Back on it, the works page is built again and reloads.
        TestServer.waitFor(() -> !shown(works).isEmpty()
                && works.mRecyclerView.getLayoutManager().findViewByPosition(0) != null);
        String newest = shown(works).get(0);
        RecyclerView rv = works.mRecyclerView;
        View first = rv.getLayoutManager().findViewByPosition(0);
        // The touch lands in the middle of row 0. The main looper is idled for a full second
        // between down and up, so the press counts as long. That long press opens the
        // confirmation, tagged ButtonDialogFragment, in the fragment's child manager.
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        DialogFragment confirm = (DialogFragment) me.getChildFragmentManager().findFragmentByTag("ButtonDialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> !shown(works).contains(newest));
        // The deletion is also checked against the server's trend list, not only against the
        // screen.
        assertFalse(postIds(HttpManager.getInstance().createApi(MemberService.class).trend().blockingFirst().data).contains(newest));
    }

    @Test
    public void shareMyProfileAndMyShareCode() throws Exception {
        PostScreens.login("13800000003");
        MeFragment me = openMeTab();
        TestServer.waitFor(() -> "Lily".contentEquals(me.tvName.getText()));

        // More menu, invite: the share sheet for my profile, once the avatar thumb is made.
        me.ibMore.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Choosing invite closes the menu. The share sheet is a separate dialog that appears
        // later, so the test waits until the latest dialog is no longer the menu.
        PostScreens.tap(menu.findViewById(R.id.layoutInvite));
        assertFalse(menu.isShowing());
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != menu);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        PostScreens.tap(sheet.findViewById(R.id.layoutShareFriend));
        // In the test environment the friend option ends with this toast instead of a share.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // More menu, share code: the code is copied and its sheet shown.
        me.ibMore.performClick();
        Dialog menu2 = ShadowDialog.getLatestDialog();
        PostScreens.tap(menu2.findViewById(R.id.layoutShare));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != menu2);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle);
        assertEquals("CHAO 暗号已复制", title.getText().toString());
        // The share code itself is checked through the primary clip of the system clipboard.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制这条口令打开「潮」，看看 Lily 的主页 ¥100003¥",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theTitleBarShowsOnlyWhileTheHeaderIsCollapsed() throws Exception {
        PostScreens.login("13800000004");
        MeFragment me = openMeTab();
        TestServer.waitFor(() -> "吃货老王".contentEquals(me.tvNameTitle.getText()));
        // With animate false the header jumps straight to each state. The toolbar becomes VISIBLE
        // when the header is collapsed and GONE when it is expanded.
        me.mAppBarLayout.setExpanded(false, false);
        TestServer.waitFor(() -> me.mToolbar.getVisibility() == View.VISIBLE);
        me.mAppBarLayout.setExpanded(true, false);
        TestServer.waitFor(() -> me.mToolbar.getVisibility() == View.GONE);
    }

    @Test
    public void aGuestTappingMeIsOfferedTheLogin() throws Exception {
        LoginManager.getInstance().logout();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Drops starts from setup, so the next read is the one caused by tapping Me; after that
        // tap the home tab stays selected.
        shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.tabMe).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.tabHome).isSelected());
    }
}
