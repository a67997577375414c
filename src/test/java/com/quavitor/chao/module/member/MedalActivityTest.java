/*
 * Tests the medal screens: the medal wall opened from one's own Me tab, the detail screen's widget
 * button that sets or clears the profile widget, claiming the rookie medal, which leads to the
 * award page, another member's wall, and a guest following the award link. Screens are chained by
 * reading the intent each activity started and building the next one with Robolectric. tapRow does
 * this for list rows; follow does it for links, which first pass through the activity the package
 * manager resolves. myProfile reads the widget from the server, so changes are checked there.
 */
package com.quavitor.chao.module.member;

import com.quavitor.chao.module.post.PostScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.MedalBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MedalActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static ProfileBean myProfile() {
        // Blocks on the profile call. It is used after a detail screen finishes, by which point
        // the widget change must already be on the server.
        return HttpManager.getInstance().createApi(MemberService.class).profile().blockingFirst();
    }

    /** Taps the row at the position once the list shows it; returns the activity it started. */
    private static <T extends Activity> T tapRow(Activity from, RecyclerView list, int position, Class<T> next) throws Exception {
        // Waits until the row has a view holder, then clicks its item view and checks the started
        // class against next. It builds that activity with the same intent, so the extras reach
        // the new screen.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static String title(RecyclerView list, int position) {
        // The adapter is used raw, and the item at the position must be a MedalBean.
        return ((MedalBean) ((BaseQuickAdapter) list.getAdapter()).getItem(position)).getTitle();
    }

    @Test
    public void medalWallFromMyProfileThenCancelAndSetTheWidget() throws Exception {
        PostScreens.login("13800000001");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.tabMe).performClick();
        // rvMedal is found through the activity and lives in the Me tab, so the tab is clicked
        // first.
        RecyclerView profileMedals = main.findViewById(R.id.rvMedal);
        MedalActivity wall = tapRow(main, profileMedals, 0, MedalActivity.class);
        TestServer.waitFor(() -> wall.rvAdvance.getAdapter().getItemCount() == 2);
        // On one's own wall, the advanced header carries the owned count over the total, here 2 of
        // 3.
        assertEquals("进阶勋章 2/3", wall.tvAdvance.getText().toString());
        assertEquals(1, wall.rvEgg.getAdapter().getItemCount());

        // medal3 (人气王) is my widget: its detail cancels it.
        int popular = "人气王".equals(title(wall.rvAdvance, 0)) ? 0 : 1;
        MedalDetailActivity detail = tapRow(wall, wall.rvAdvance, popular, MedalDetailActivity.class);
        assertEquals("取消挂件", detail.btnWidget.getText().toString());
        PostScreens.tap(detail.btnWidget);
        // Pressing the widget button finishes the detail activity. The server profile then has no
        // widget; after the egg medal is set, it reports medal1.
        TestServer.waitFor(detail::isFinishing);
        assertNull(myProfile().getWidget());

        // The rookie medal (in the egg grid) becomes the widget.
        MedalDetailActivity rookie = tapRow(wall, wall.rvEgg, 0, MedalDetailActivity.class);
        assertEquals("设为挂件", rookie.btnWidget.getText().toString());
        PostScreens.tap(rookie.btnWidget);
        TestServer.waitFor(rookie::isFinishing);
        assertEquals("medal1", myProfile().getWidget().getId());
    }

    /** Follows a link the way the system does: the activity that takes it, then where it hands on. */
    private static Activity follow(Intent link) throws Exception {
        // Builds the first activity resolved for the link, then builds and returns whatever that
        // activity started. If it starts nothing, next is null and the call throws.
        String taker = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name;
        Activity scheme = Robolectric.buildActivity(Class.forName(taker).asSubclass(Activity.class), link).setup().get();
        Intent next = shadowOf(scheme).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    @Test
    public void rookieMedalClaimedFromMyProfileOpensTheAwardPage() throws Exception {
        PostScreens.login("13800000005");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.tabMe).performClick();
        View claim = main.findViewById(R.id.ivDefaultMedal);
        // The claim view becomes visible only after the profile loads. peekNextStartedActivity
        // waits without taking the intent off the queue, so follow can still read it. After the
        // claim, the claim view on the Me tab is GONE.
        TestServer.waitFor(() -> claim.getVisibility() == View.VISIBLE);
        claim.performClick();
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        MedalAcquiredActivity award = (MedalAcquiredActivity) follow(shadowOf(main).getNextStartedActivity());
        TestServer.waitFor(() -> "潮新人".contentEquals(award.tvMedalName.getText()));
        assertEquals("查看详情", award.btnWidget.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.ivDefaultMedal).getVisibility());

        // The card scrolls, as a finger would, to its button.
        PostScreens.scrollToAndTap(award.btnWidget);
        // The wall is opened for the logged-in member, passed as a serialized ProfileBean under
        // the member extra.
        Intent wall = shadowOf(award).getNextStartedActivity();
        assertEquals(MedalActivity.class.getName(), wall.getComponent().getClassName());
        assertEquals("m5", ((ProfileBean) wall.getSerializableExtra("member")).getId());
    }

    @Test
    public void anotherMembersWallShowsNoCountNoWidgetAndNoWidgetButton() throws Exception {
        PostScreens.login("13800000003");
        ProfileBean other = HttpManager.getInstance().createApi(MemberService.class).otherProfile("m1").blockingFirst();
        // The other member's profile, fetched from the server, goes in through the same member
        // extra that the award page uses.
        MedalActivity wall = Robolectric.buildActivity(MedalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedalActivity.class).putExtra("member", other)).setup().get();
        TestServer.waitFor(() -> wall.rvAdvance.getAdapter().getItemCount() == 2);
        // On another member's wall the count text is empty and neither medal is flagged as the
        // widget.
        assertEquals("", wall.tvAdvance.getText().toString());
        for (int i = 0; i < 2; i++) {
            assertFalse(((MedalBean) ((BaseQuickAdapter) wall.rvAdvance.getAdapter()).getItem(i)).isIs_widget());
        }

        // m1 lacks medal2 (摄影达人): its card is locked and offers no widget.
        int photographer = "摄影达人".equals(title(wall.rvAdvance, 0)) ? 0 : 1;
        MedalDetailActivity detail = tapRow(wall, wall.rvAdvance, photographer, MedalDetailActivity.class);
        assertEquals(View.VISIBLE, detail.ivMedalLock.getVisibility());
        assertEquals(View.GONE, detail.btnWidget.getVisibility());
        assertEquals(View.VISIBLE, detail.tvMedalRule.getVisibility());
    }

    @Test
    public void theAwardLinkAsksAGuestToLogIn() throws Exception {
        LoginManager.getInstance().logout();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).getNextStartedActivity();
        // For a guest, the activity that takes the award link starts LoginActivity and nothing
        // after it, so the award page never opens.
        MyRouterManager.getInstance().enterMedalAcquired("medal1");
        Intent link = shadowOf(main).getNextStartedActivity();
        String taker = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name;
        Activity scheme = Robolectric.buildActivity(Class.forName(taker).asSubclass(Activity.class), link).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(scheme).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(scheme).getNextStartedActivity());
    }
}
