/*
 * Tests a member's profile page as reached through the router link: the header, the works list,
 * follow and follow-back, blocking from the more menu, being blocked by the member, and the edit
 * button on one's own profile. openProfile follows the link through the activity the package
 * manager resolves for it, then builds the activity that one starts, and returns the host's first
 * fragment. confirm presses the positive button of the ButtonDialogFragment confirmation that
 * block and unblock wait for.
 */
package com.quavitor.chao.module.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.ui.BaseRecyclerViewFragment;
import com.quavitor.chao.module.account.ProfileActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.module.member.fragment.MeBlockFragment;
import com.quavitor.chao.module.member.fragment.MeTrendFragment;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeThirdFragmentTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Opens a member's profile as the app does (MyRouterManager.enterMemberProfile): the link goes
     * to the activity that takes it (SchemeFilterActivity), whose router hands on to the fragment
     * host.
     */
    private static MeThirdFragment openProfile(String memberId) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Drops the start made during setup, so the intent read after enterMemberProfile is the
        // router's link. queryIntentActivities is read at index 0, so only the first matching
        // activity is used.
        shadowOf(main).getNextStartedActivity();
        MyRouterManager.getInstance().enterMemberProfile(memberId);
        Intent link = shadowOf(main).getNextStartedActivity();
        String taker = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name;
        Activity scheme = Robolectric.buildActivity(Class.forName(taker).asSubclass(Activity.class), link).setup().get();
        Intent host = shadowOf(scheme).getNextStartedActivity();
        FragmentActivity hostActivity = Robolectric.buildActivity(
                Class.forName(host.getComponent().getClassName()).asSubclass(FragmentActivity.class), host).setup().get();
        return (MeThirdFragment) hostActivity.getSupportFragmentManager().getFragments().get(0);
    }

    private static void confirm(MeThirdFragment page) {
        // Idles the main looper first so the dialog fragment's transaction has run; otherwise
        // findFragmentByTag can return null and the cast below would fail.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("ButtonDialogFragment");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void memberProfileShowsTheMemberTheirWorksAndFollows() throws Exception {
        PostScreens.login("13800000003");
        MeThirdFragment page = openProfile("m4");
        TestServer.waitFor(() -> "吃货老王".contentEquals(page.tvName.getText()));
        assertEquals(View.VISIBLE, page.ibBack.getVisibility());
        assertEquals(View.GONE, page.btnSettings.getVisibility());
        // Another member's profile holds a single sub-page, their works, unlike the three tabs of
        // one's own Me tab.
        assertEquals(1, page.mFragments.size());
        BaseRecyclerViewFragment works = (BaseRecyclerViewFragment) page.mFragments.get(0);
        TestServer.waitFor(() -> works.mRecyclerView != null
                && ((BaseQuickAdapter) works.mRecyclerView.getAdapter()).getData().size() == 2);

        // m4 follows m3: the button follows back, then unfollows.
        assertEquals("回关", page.btnEdit.getText().toString());
        // Each click changes the relation on the server, and the label follows the reply: from
        // follow-back to mutual, then back again.
        page.btnEdit.performClick();
        TestServer.waitFor(() -> "互相关注".contentEquals(page.btnEdit.getText()));
        page.btnEdit.performClick();
        TestServer.waitFor(() -> "回关".contentEquals(page.btnEdit.getText()));
    }

    @Test
    public void blockFromTheMoreMenuSwapsWorksForTheBlockPageAndUnblockBringsThemBack() throws Exception {
        PostScreens.login("13800000005");
        MeThirdFragment page = openProfile("m3");
        TestServer.waitFor(() -> "Lily".contentEquals(page.tvName.getText()));

        page.ibMore.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("拉黑", ((android.widget.TextView) menu.findViewById(R.id.tvBlock)).getText().toString());
        menu.findViewById(R.id.layoutBlock).performClick();
        confirm(page);
        TestServer.waitFor(() -> "已拉黑".contentEquals(page.btnEdit.getText()));
        // Blocking swaps the works page in mFragments for MeBlockFragment; unblocking puts a
        // MeTrendFragment back and restores the plain follow label.
        assertTrue(page.mFragments.get(0) instanceof MeBlockFragment);

        // The header button now unblocks, after a confirmation.
        page.btnEdit.performClick();
        confirm(page);
        TestServer.waitFor(() -> "关注".contentEquals(page.btnEdit.getText()));
        assertTrue(page.mFragments.get(0) instanceof MeTrendFragment);
    }

    @Test
    public void aMemberWhoBlockedMeShowsTheBlockPageAndRefusesTheFollow() throws Exception {
        PostScreens.login("13800000001");
        // The block is made under the first account. The session then switches to the second
        // account before m1's profile opens, so the page loads from the blocked side.
        HttpManager.getInstance().createApi(MemberService.class).block("m4").blockingFirst().close();
        PostScreens.login("13800000004");
        MeThirdFragment page = openProfile("m1");
        TestServer.waitFor(() -> "小潮".contentEquals(page.tvName.getText()));
        TestServer.waitFor(() -> page.mFragments.get(0) instanceof MeBlockFragment);

        page.btnEdit.performClick();
        // The server refuses (403); the page warns and keeps the relation.
        TestServer.waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the label still shows the plain follow text.
        assertEquals("关注", page.btnEdit.getText().toString());
    }

    @Test
    public void myOwnIdShowsMyProfileWithTheEditButton() throws Exception {
        PostScreens.login("13800000002");
        MeThirdFragment page = openProfile("m2");
        TestServer.waitFor(() -> "阿木".contentEquals(page.tvName.getText()));
        // On one's own id the medal row is shown, and the header button opens ProfileActivity
        // instead of following.
        assertEquals(View.VISIBLE, page.layoutMedal.getVisibility());

        page.btnEdit.performClick();
        Intent edit = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), edit.getComponent().getClassName());
    }
}
