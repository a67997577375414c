/*
 * Covers ShareBottomSheet and ShareManager through five cases: copying a link, each app target
 * when its app is absent, missing share info or a missing image, a multi-image post sent to one
 * app, and the system chooser. Sheet rows are found by their label after a forced layout. Results
 * are read from toasts, the clipboard and started intents.
 */
package com.quavitor.chao.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.module.share.model.ShareContentLink;
import com.quavitor.chao.weex.WXManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareBottomSheetTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    private static View row(Dialog dialog, String name) {
        RecyclerView rv = dialog.findViewById(R.id.rvTop);
        // Forces a 1080x1920 layout so the list has child views; getChildAt only covers rows that
        // are laid out.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (name.contentEquals(((TextView) child.findViewById(R.id.textView)).getText())) {
                return child;
            }
        }
        // Fails the test when no row has that label.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void topicShareCopiesTheLinkFromTheServer() throws Exception {
        Activity host = PostScreens.open("chaofakeurl://topic/t1");
        host.findViewById(R.id.ibMore).performClick();
        // The sheet appears only after the more button's request returns, so the test waits for
        // it.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();

        row(sheet, "复制链接").performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is used as the failure message and must end with the topic's share path.
        assertTrue(copied, copied.endsWith("/share/topic/t1"));
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // Copying the link closes the sheet.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void eachAppTargetReportsThatItsAppIsMissing() throws Exception {
        Activity host = PostScreens.open("chaofakeurl://topic/t1");
        host.findViewById(R.id.ibMore).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();

        String[][] targets = {{"微信", "请安装微信客户端"}, {"朋友圈", "请安装微信客户端"},
                {"微博", "请安装微博客户端"}, {"QQ", "请安装QQ客户端"}};
        for (String[] target : targets) {
            // Cleared on each pass, so the wait below sees only this target's toast.
            ShadowToast.reset();
            row(sheet, target[0]).performClick();
            // The thumbnail is made from the cover image first.
            TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            // The target's name is the failure message, so a mismatch shows which row failed.
            assertEquals(target[0], target[1], ShadowToast.getTextOfLatestToast());
        }
        // The sheet stays open after every failed target.
        assertTrue(sheet.isShowing());
    }

    @Test
    public void missingInfoOrImageOnlyWarns() throws Exception {
        Activity host = PostScreens.open("chaofakeurl://topic/t1");
        // A sheet opened without share info (a failed request upstream).
        ShareBottomSheet.show(host, null);
        row(ShadowDialog.getLatestDialog(), "微信").performClick();
        // Reported at once, with no wait, because there is no share info to work from.
        assertEquals("获取分享信息失败！", ShadowToast.getTextOfLatestToast());

        // A Weex page shares the app with no image: no thumbnail, so nothing is sent.
        WXManager.openShare(new ShareInfo("潮", "来潮", null, "https://www.app.example/share/"));
        ShadowToast.reset();
        row(ShadowDialog.getLatestDialog(), "微信").performClick();
        // The failure arrives only after the attempt to build the thumbnail.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("生成略缩图失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminSharesAPhotoPostToWeiboWithAllItsPictures() throws Exception {
        PostScreens.login("13800000001");
        PostBean post = HttpManager.getInstance().createApi(PostService.class).getPost("p1").blockingFirst();
        Activity host = PostScreens.open("chaofakeurl://topic/t1");
        ShareBottomSheet.sharePost(host, post);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        row(ShadowDialog.getLatestDialog(), "微博").performClick();

        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in the queue, so the get on the next line still returns it.
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent weibo = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, weibo.getAction());
        assertEquals("com.sina.weibo", weibo.getPackage());
        // Both of the post's pictures are attached as streams.
        assertEquals(2, weibo.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(weibo.getStringExtra(Intent.EXTRA_TEXT).endsWith("/share/post/p1"));
    }

    @Test
    public void systemChooserSendsTheLink() throws Exception {
        Activity host = PostScreens.open("chaofakeurl://topic/t1");
        ShareContentLink link = new ShareContentLink();
        link.setText("潮");
        link.setUrl("https://www.app.example/share/post/p1");
        // The system type wraps the link in a chooser rather than sending it to one app.
        ShareManager.getInstance().share(ShareManager.SHARE_TYPE_SYSTEM, link, host);

        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://www.app.example/share/post/p1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
