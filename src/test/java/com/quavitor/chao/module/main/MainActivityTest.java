/*
 * Exercises MainActivity under Robolectric against the shared test server: first launch, tab
 * switching, and what follows an unauthorized answer. Each test builds its own activity.
 * guestToken reads the guest auth value that HttpManager keeps in its shared preferences, so the
 * launch test can wait until that value has been fetched and saved.
 */
package com.quavitor.chao.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.common.MyApp;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.main.fragment.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static String guestToken() {
        // The wait in the launch test treats an empty result as meaning no token has been saved
        // yet.
        return SPUtils.getInstance(HttpManager.SP_NAME).getString(HttpManager.GUEST_AUTH);
    }

    @Test
    public void launchShowsHomeAndStoresTheGuestToken() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The token arrives from the server on launch, so the test polls for it rather than
        // checking at once.
        TestServer.waitFor(() -> !guestToken().isEmpty());

        // Home is pager page 0, the first fragment added, and its tab is selected.
        assertEquals(0, activity.viewpager.getCurrentItem());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.tabHome).isSelected());
        // A guest's first launch offers the login screen in its first-launch mode.
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), offer.getComponent().getClassName());
        assertTrue(offer.getBooleanExtra("isFirstLaunch", false));
    }

    @Test
    public void tabsSwitchAndReclickPostsTheEvent() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        List<Object> reclicks = new ArrayList<>();
        // The observer is bound to the activity's lifecycle, and each event posted under the
        // re-click key is added to reclicks.
        LiveEventBus.get().with(EventManager.KEY_RECLICK_EXPLORE, Object.class).observe(activity, reclicks::add);

        // The first tap only switches to page 1 and posts nothing. A second tap on the now
        // selected tab posts exactly one re-click event.
        activity.findViewById(R.id.tabExplore).performClick();
        assertEquals(1, activity.viewpager.getCurrentItem());
        assertTrue(reclicks.isEmpty());
        activity.findViewById(R.id.tabExplore).performClick();
        assertEquals(1, reclicks.size());

        // Posting KEY_SWITCH_TAB with 2 must move the pager to page 2 and select the Me tab.
        EventManager.post(EventManager.KEY_SWITCH_TAB, 2);
        assertEquals(2, activity.viewpager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tabMe).isSelected());
    }

    @Test
    public void unauthorizedAnswerLogsOutAndOpensLogin() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Clears the login offer from launch, so the intent read at the end is the one raised by
        // the error.
        shadowOf(activity).getNextStartedActivity();
        // Marks the session as logged in directly under "isLogin" in SP_CHAO, and the next line
        // confirms that LoginManager reads that flag.
        SPUtils.getInstance("SP_CHAO").put("isLogin", true);
        assertTrue(LoginManager.getInstance().isLogin());

        List<Throwable> errors = new ArrayList<>();
        // The profile request is expected to fail, and its error is collected for the handler
        // below.
        HttpManager.getInstance().createApi(MemberService.class).profile()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(profile -> { }, errors::add);
        TestServer.waitFor(() -> !errors.isEmpty());
        // The handler is given the first error and must log out and start LoginActivity.
        ErrorHandler.errorWithLoginShow(errors.get(0));

        assertFalse(LoginManager.getInstance().isLogin());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
