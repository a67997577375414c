/*
 * Robolectric tests of the picture viewer opened from the Home feed. They cover swiping with the
 * page indicator, loading the original image, liking, sending a pin and showing pins as danmaku,
 * tap and drag gestures, saving on long press, and guest limits. openP1 logs in, taps the pictures
 * of post p1 in MainActivity's feed and starts the resulting ViewerActivity intent. Results are
 * checked on the viewer's views, or by reading the post back from PostService.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitor.chao.HomeTestKit;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.comment.InputPinActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.router.MyRouterManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Taps the pictures of this post in the Home feed; returns the Intent that starts. */
    private static Intent tapPictures(MainActivity main, String postId) throws Exception {
        // The first fragment of MainActivity holds the Home list. After it has rows, run and
        // settle let it finish laying out, show finds the post's row by indexOf and returns its
        // mViewPager, and the tap on it should start the viewer.
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mRecyclerView);
        waitFor(() -> adapter(list).getData().size() > 0);
        run(500);
        settle(list);
        HomeTestKit.tap(list, show(list, indexOf(list, postId), R.id.mViewPager));
        run(300);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Member 阿木 (m2) opens the two pictures of her post p1 from her Home feed. */
    private static ViewerActivity openP1() throws Exception {
        login("13800000002");
        Intent intent = tapPictures(Robolectric.setupActivity(MainActivity.class), "p1");
        // The cast below is guarded by this check, so a wrong target fails with a clear assertion.
        assertEquals(ViewerActivity.class.getName(), intent.getComponent().getClassName());
        return (ViewerActivity) PostScreens.start(intent);
    }

    private static PostBean post(String id) {
        return HttpManager.getInstance().createApi(PostService.class).getPost(id).blockingFirst();
    }

    private static View page(ViewerActivity viewer) {
        // ViewPager keeps neighbouring pages as children, so the one shown is the child whose left
        // edge equals the pager's scroll. For example, on item 1 of a 1080-wide pager the scroll
        // is 1080, and the child at left 1080 matches.
        PostScreens.frame();
        for (int i = 0; i < viewer.viewPager.getChildCount(); i++) {
            View page = viewer.viewPager.getChildAt(i);
            if (page.getLeft() == viewer.viewPager.getScrollX()) return page;
        }
        // Reached when no child lines up with the scroll, for example while a page is still
        // moving.
        throw new AssertionError("no page shown");
    }

    @Test
    public void picturesSwipeLoadTheOriginalAreLikedAndGetAPin() throws Exception {
        ViewerActivity viewer = openP1();
        assertEquals("1/2", viewer.tvIndicator.getText().toString());
        assertEquals("阿木", viewer.tvName.getText().toString());

        viewer.viewPager.setCurrentItem(1);
        // frame lets the pager settle so the indicator reads 2/2 for the second picture.
        PostScreens.frame();
        assertEquals("2/2", viewer.tvIndicator.getText().toString());
        // The original, through the Glide progress module: the progress view reaches 100%.
        assertEquals("查看原图", viewer.btnShowOrigin.getText().toString());
        PostScreens.tap(viewer.btnShowOrigin);
        waitFor(() -> viewer.fmImageShowOriginContainer.getVisibility() == View.GONE);
        // sh_progress_view at 100 shows that the download finished before the show-original
        // overlay was hidden.
        assertEquals(100, ((ProgressBar) viewer.fmCenterProgressContainer.findViewById(R.id.sh_progress_view)).getProgress());

        PostScreens.tap(viewer.ibLike);
        // The like is checked on the server: the second media of p1 reads back as liked.
        waitFor(() -> post("p1").getMedias().get(1).isIs_like());

        PostScreens.tap(viewer.layoutInput);
        Intent pin = shadowOf(viewer).getNextStartedActivity();
        // md2 is the media shown on page two, so the pin screen is tied to the picture in view.
        assertEquals("md2", pin.getStringExtra("media_id"));
        InputPinActivity input = (InputPinActivity) PostScreens.start(pin);
        ((TextView) input.findViewById(R.id.etInput)).setText("好看");
        PostScreens.tap(input.findViewById(R.id.btnPublish));
        waitFor(input::isFinishing);
        // The viewer is resumed after the pin screen finishes, and the danmaku count is read right
        // after.
        PostScreens.resume(viewer);
        // The pin sent flies over the picture at once.
        assertEquals(1, viewer.mDanmakuView.getDanmakuCount());
    }

    @Test
    public void pinsOfThePictureShownFlyOverIt() throws Exception {
        ViewerActivity viewer = openP1();
        PostScreens.tap(viewer.layoutInput);
        InputPinActivity input = (InputPinActivity) PostScreens.start(shadowOf(viewer).getNextStartedActivity());
        ((TextView) input.findViewById(R.id.etInput)).setText("第一张");
        PostScreens.tap(input.findViewById(R.id.btnPublish));
        waitFor(input::isFinishing);
        PostScreens.resume(viewer);

        // The second picture has no pins; back on the first, its pin comes from the server.
        viewer.viewPager.setCurrentItem(1);
        // The new page's count is read with no wait, since the second picture has no pins.
        assertEquals(0, viewer.mDanmakuView.getDanmakuCount());
        viewer.viewPager.setCurrentItem(0);
        waitFor(() -> viewer.mDanmakuView.getDanmakuCount() == 1);
        // Danmaku off clears them; on again brings them back.
        PostScreens.tap(viewer.ibList);
        assertEquals(0, viewer.mDanmakuView.getDanmakuCount());
        PostScreens.tap(viewer.ibList);
        waitFor(() -> viewer.mDanmakuView.getDanmakuCount() == 1);
    }

    /** A finger drags the page down by dy and lets go. */
    private static void drag(View page, int dy) {
        // All events share down time t. The finger goes down at a third of the root's height, then
        // ten moves 20 ms apart each add a tenth of dy, then it lifts at t + 220 at y + dy. With
        // dy 300, each move steps 30 px.
        long t = SystemClock.uptimeMillis();
        View root = page.getRootView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 3f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void aTapHidesTheBarsAShortDragSpringsBackALongOneCloses() throws Exception {
        ViewerActivity viewer = openP1();
        View page = page(viewer);
        // The feeds open the viewer with click-to-close off: a tap hides the bars, another shows them.
        PostScreens.tap(page.findViewById(R.id.photoView));
        run(500);
        assertEquals(View.INVISIBLE, viewer.layoutBottom.getVisibility());
        PostScreens.tap(page.findViewById(R.id.photoView));
        run(500);
        assertEquals(View.VISIBLE, viewer.layoutBottom.getVisibility());
        // A drag of a tenth of the height springs back to translation 0. The later drag of a third
        // finishes the activity, and isFinishing is checked without a run.
        drag(page, page.getHeight() / 10);
        run(500);
        assertFalse(viewer.isFinishing());
        assertEquals(0f, page.getTranslationY(), 0f);
        drag(page, page.getHeight() / 3);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void longPressSavesThePictureToTheGallery() throws Exception {
        ViewerActivity viewer = openP1();
        View photo = page(viewer).findViewById(R.id.photoView);
        // The wait ensures the picture has loaded before the long press.
        waitFor(() -> ((android.widget.ImageView) photo).getDrawable() != null);
        PostScreens.longPress(photo);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存图片", dialog.getListView().getAdapter().getItem(0));
        // Row 0 is the save entry checked above; the toast is awaited because the save finishes
        // after the click.
        shadowOf(dialog.getListView()).performItemClick(0);
        waitFor(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guestTapsAskForALoginAndAVideoPostOpensNoViewer() throws Exception {
        // Logging out makes the later taps guest taps.
        LoginManager.getInstance().logout();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        PostBean video = post("p4");
        // p4 is a video post: enterViewer starts nothing for it, so no activity is recorded.
        MyRouterManager.getInstance().enterViewer(main, video, 0, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        MyRouterManager.getInstance().enterViewer(main, post("p2"), 0, null);
        // p2 has a single picture, so the viewer opens on page one of one.
        ViewerActivity viewer = (ViewerActivity) PostScreens.start(shadowOf(main).getNextStartedActivity());
        // One picture: no "1/1".
        assertEquals(View.GONE, viewer.tvIndicator.getVisibility());
        PostScreens.tap(viewer.ibLike);
        // The guest's like is refused with the login toast and LoginActivity. The server still
        // reads the media as not liked, which shows no request went through.
        assertEquals("登录才可继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertFalse(post("p2").getMedias().get(0).isIs_like());
    }
}
