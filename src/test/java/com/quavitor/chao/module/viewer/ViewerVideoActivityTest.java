/*
 * Drives the video viewer end to end under Robolectric against the local test server. openP4 logs
 * in, waits for the Home feed, taps the full-screen control on post p4's row, and then builds the
 * activity named by the intent that the tap started. The tests then check several things: the
 * viewer's player has taken playback over from the list player, the sound, like, menu and pin
 * controls act, pins reload from the server after being switched off and on, and a logged-out user
 * is sent to login. The player manager singleton and the server carry state between steps, so the
 * order of steps inside each test matters.
 */
package com.quavitor.chao.module.viewer;

import static com.quavitor.chao.HomeTestKit.adapter;
import static com.quavitor.chao.HomeTestKit.indexOf;
import static com.quavitor.chao.HomeTestKit.run;
import static com.quavitor.chao.HomeTestKit.settle;
import static com.quavitor.chao.HomeTestKit.show;
import static com.quavitor.chao.HomeTestKit.waitFor;
import static com.quavitor.chao.module.post.PostScreens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavitor.chao.HomeTestKit;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.service.MediaService;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.comment.InputPinActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerVideoActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, because every test relies on the server
        // answering the app's requests.
        TestServer.get();
    }

    /**
     * 阿木 (m2) lets her Home feed play the video of p4 and taps its full-screen control
     * (MyVideoWrapper → EmptyControlVideo.toggleFullScreen); the list player is returned in [0].
     */
    private static ViewerVideoActivity openP4(StandardGSYVideoPlayer[] listPlayer) throws Exception {
        // The login happens before MainActivity is set up, so the feed is fetched for a logged-in
        // account.
        login("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mRecyclerView);
        // The feed fills asynchronously, so the test waits for data, then runs the clock and
        // settles the list so that rows exist before p4 is looked up by id.
        waitFor(() -> adapter(list).getData().size() > 0);
        run(500);
        settle(list);
        int index = indexOf(list, "p4");
        View full = show(list, index, R.id.ivFullScreen);
        // The row's player is read from the tag of its vv view before the tap, so that the test
        // can later compare it with the manager's lastListener.
        listPlayer[0] = (StandardGSYVideoPlayer) HomeTestKit.row(list, index).findViewById(R.id.vv).getTag();
        HomeTestKit.tap(list, full);
        run(300);
        // The tap starts a new activity rather than going full screen in place, and
        // getNextStartedActivity consumes that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewerVideoActivity.class.getName(), intent.getComponent().getClassName());
        return (ViewerVideoActivity) PostScreens.start(intent);
    }

    @Test
    public void videoGoesFullScreenMutesSharesAndTakesAPinAtItsTime() throws Exception {
        // A one-element array acts as an out-parameter, so openP4 can hand back the list player
        // alongside the viewer it returns.
        StandardGSYVideoPlayer[] listPlayer = new StandardGSYVideoPlayer[1];
        ViewerVideoActivity viewer = openP4(listPlayer);
        run(1000);
        // The viewer's player fills the screen and has taken the video over from the list.
        View root = viewer.activityDetailPlayer;
        assertEquals(root.getWidth(), viewer.detailPlayer.getWidth());
        assertEquals(root.getHeight(), viewer.detailPlayer.getHeight());
        // The manager now reports the viewer's player as its listener and the list player as the
        // last one, which is how the handover is observed.
        assertEquals(viewer.detailPlayer, GSYVideoManager.instance().listener());
        assertEquals(listPlayer[0], GSYVideoManager.instance().lastListener());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, viewer.detailPlayer.getCurrentState());

        // The current mute flag is read instead of assuming a default, so the toggle is checked
        // whichever way it starts.
        boolean muted = GSYVideoManager.instance().isNeedMute();
        PostScreens.tap(viewer.viewSound);
        assertEquals(!muted, GSYVideoManager.instance().isNeedMute());

        PostScreens.tap(viewer.ibLike);
        // The like is verified on the server by re-fetching p4 until its first media reports
        // is_like.
        waitFor(() -> HttpManager.getInstance().createApi(PostService.class).getPost("p4").blockingFirst()
                .getMedias().get(0).isIs_like());

        PostScreens.tap(viewer.ibMenu);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // The pins already there have come (GET /media/md5/danmaku); the new one joins them.
        int pins = pinsOnTheServer();
        waitFor(() -> viewer.mDanmakuView.getDanmakuCount() == pins);
        // The position is read just before the tap because the pin intent carries it in seconds:
        // for example, 2500 ms becomes 2.5f, and the check allows a tolerance of 0.1.
        int playedMillis = viewer.detailPlayer.getCurrentPositionWhenPlaying();
        PostScreens.tap(viewer.layoutInput);
        Intent pin = shadowOf(viewer).getNextStartedActivity();
        assertEquals("md5", pin.getStringExtra("media_id"));
        assertEquals(playedMillis / 1000f, pin.getFloatExtra("start_time", -1), 0.1f);
        InputPinActivity input = (InputPinActivity) PostScreens.start(pin);
        ((TextView) input.findViewById(R.id.etInput)).setText("前方高能");
        PostScreens.tap(input.findViewById(R.id.btnPublish));
        waitFor(input::isFinishing);
        // The new pin only appears after the viewer resumes, so resume comes before the final
        // count of pins + 1.
        PostScreens.resume(viewer);
        assertEquals(pins + 1, viewer.mDanmakuView.getDanmakuCount());
    }

    /**
     * This makes a blocking request for the danmaku of media "md5" and returns the size of its
     * data list.
     */
    private static int pinsOnTheServer() {
        return HttpManager.getInstance().createApi(MediaService.class).getDanmaku("md5").blockingFirst().data.size();
    }

    @Test
    public void danmakuComeFromTheServerAndGoOffAndOn() throws Exception {
        ViewerVideoActivity viewer = openP4(new StandardGSYVideoPlayer[1]);
        PostScreens.tap(viewer.layoutInput);
        InputPinActivity input = (InputPinActivity) PostScreens.start(shadowOf(viewer).getNextStartedActivity());
        ((TextView) input.findViewById(R.id.etInput)).setText("好听");
        PostScreens.tap(input.findViewById(R.id.btnPublish));
        waitFor(input::isFinishing);
        PostScreens.resume(viewer);

        // The first ibList tap clears every danmaku (count 0), and the second tap turns them back
        // on.
        PostScreens.tap(viewer.ibList);
        assertEquals(0, viewer.mDanmakuView.getDanmakuCount());
        PostScreens.tap(viewer.ibList);
        // GET /media/md5/danmaku brings them back, the new pin with them.
        int pins = pinsOnTheServer();
        // The count is above zero because this test has just published a pin.
        assertTrue(pins > 0);
        waitFor(() -> viewer.mDanmakuView.getDanmakuCount() == pins);
    }

    @Test
    public void aGuestIsAskedToLogInBeforeAPin() throws Exception {
        // The logout happens after the viewer is open, so the check for a guest runs inside the
        // viewer.
        ViewerVideoActivity viewer = openP4(new StandardGSYVideoPlayer[1]);
        LoginManager.getInstance().logout();
        PostScreens.tap(viewer.layoutInput);
        assertEquals("登录才可继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }
}
