package com.quavitor.chao.module.viewer;

import static com.quavitor.chao.HomeTestKit.adapter;
import static com.quavitor.chao.HomeTestKit.login;
import static com.quavitor.chao.HomeTestKit.run;
import static com.quavitor.chao.HomeTestKit.settle;
import static com.quavitor.chao.HomeTestKit.show;
import static com.quavitor.chao.HomeTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavitor.chao.HomeTestKit;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewerVideoActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void explore() throws Exception {
        login("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.mRecyclerView);
        waitFor(() -> adapter(list).getData().size() > 0);
        run(500);
        settle(list);
        int index = -1;
        List<?> data = adapter(list).getData();
        for (int i = 0; i < data.size(); i++) {
            if ("p4".equals(((FeedBean) data.get(i)).getId())) index = i;
        }
        View full = show(list, index, R.id.ivFullScreen);
        System.out.println("FULL " + full + " " + (full == null ? "" : full.getWidth() + "x" + full.getHeight()));
        HomeTestKit.tap(list, full);
        run(300);
        Intent intent = shadowOf(main).getNextStartedActivity();
        System.out.println("INTENT " + intent);
        ViewerVideoActivity viewer = (ViewerVideoActivity) PostScreens.start(intent);
        run(1000);
        System.out.println("PLAYER " + viewer.detailPlayer.getWidth()+"x"+viewer.detailPlayer.getHeight()+" sound "+viewer.viewSound.getWidth());
        System.out.println("STATE " + viewer.detailPlayer.getCurrentState() + " pos=" + viewer.detailPlayer.getCurrentPositionWhenPlaying() + " listener=" + GSYVideoManager.instance().listener());
        System.out.println("DANMAKU " + viewer.mDanmakuView.getDanmakuCount());
        boolean mute = GSYVideoManager.instance().isNeedMute();
        PostScreens.tap(viewer.viewSound);
        System.out.println("MUTE " + mute + " -> " + GSYVideoManager.instance().isNeedMute());
        PostScreens.tap(viewer.layoutInput);
        Intent pin = shadowOf(viewer).getNextStartedActivity();
        System.out.println("PIN " + pin + " " + (pin == null ? "" : pin.getExtras()));
        PostScreens.tap(viewer.ibLike);
        run(500);
        System.out.println("LIKE " + viewer.getIntent().getSerializableExtra("post"));
        PostScreens.tap(viewer.ibMenu);
        run(300);
        System.out.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
