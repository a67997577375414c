/*
 * Checks that notification links, once handed through the scheme filter, land on MainActivity. It
 * also checks that the main screen's red dot follows the notification state of whoever is logged
 * in. One member follows another, and the followed member then opens the follower route and waits
 * for the dot to show. After logout and a pause and resume, the dot must hide.
 */
package com.quavitor.chao.module.main;

import static com.quavitor.chao.module.base.SchemeFilterActivityTest.handOn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.post.PostScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNotificationTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void newFollowerLightsTheDotOfTheOpenedNotificationRoute() throws Exception {
        PostScreens.login("13800000003");
        // blockingFirst waits for the follow to finish before the account switches, so the second
        // member already has a new follower.
        HttpManager.getInstance().createApi(MemberService.class).follow("m5").blockingFirst();
        PostScreens.login("13800000005");

        Intent main = handOn("chaofakeurl://notification/follower");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        View dot = controller.get().findViewById(R.id.redDot);
        TestServer.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // Back as a guest, who has no news: the dot goes when the screen shows again.
        LoginManager.getInstance().logout();
        // Pausing and resuming the same activity is what should make the screen check the guest's
        // state again.
        controller.pause().resume();
        TestServer.waitFor(() -> dot.getVisibility() == View.GONE);
    }

    @Test
    public void everyNotificationRouteOpensTheMainScreen() {
        // Covers the bare scheme root as well as each notification path and the list query.
        for (String link : new String[]{"chaofakeurl://notification", "chaofakeurl://notification/like",
                "chaofakeurl://notification/comment", "chaofakeurl://notificationList?type=like", "chaofakeurl://"}) {
            // The link is the assertion message, so a failure names the route that went elsewhere.
            assertEquals(link, MainActivity.class.getName(), handOn(link).getComponent().getClassName());
        }
    }
}
