/*
 * Checks that opening a post's comments builds the comments bundle URL from the post id and the
 * stored login token. The comments page must show its title and, half a second later, open the
 * comment input for that post. A second test shows that an empty or null post id starts no
 * activity at all.
 */
package com.quavitor.chao.weex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.module.comment.InputCommentActivity;
import com.quavitor.chao.module.main.MainActivity;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.weex.WXManager;
import com.quavitor.chao.widget.title.TitleBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void commentsPageFetchesThePostsBundleAndOpensTheInput() throws Exception {
        // Logging in first stores the token that the bundle URL must carry.
        PostScreens.login("13800000002");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        WXManager.enterComment(main, "p1", true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The token is read back from the same preferences the login wrote, so the expected URL
        // matches whatever value was issued.
        String token = SPUtils.getInstance(HttpManager.SP_NAME).getString(HttpManager.REGISTER_AUTH);
        assertEquals(WXManager.URL_HOST + "/xeew/views/comment/comments.js?post_id=p1&token=" + token,
                intent.getStringExtra("BUNDLE_URL"));

        CommentListActivity page = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        assertEquals("评论", ((TitleBar) page.findViewById(R.id.titleBar)).getTitleView().getText().toString());
        // The test waits for the network-error toast, which marks the end of the bundle fetch.
        TestServer.waitFor(() -> "network error!".equals(ShadowToast.getTextOfLatestToast()));
        // The input opens half a second after the page.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent input = shadowOf(page).getNextStartedActivity();
        assertEquals(InputCommentActivity.class.getName(), input.getComponent().getClassName());
        assertEquals("p1", input.getStringExtra("post_id"));
    }

    @Test
    public void noPostNoPage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        // Both an empty id and a null id are tried, each with a different flag value.
        WXManager.enterComment(main, "", true);
        WXManager.enterComment(main, null, false);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
