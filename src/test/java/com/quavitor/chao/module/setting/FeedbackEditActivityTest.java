/*
 * Opens the feedback editor directly and checks two cases: an empty text is refused before
 * anything is sent, and a cached screenshot can be removed while the text is still submitted. Taps
 * on the title bar go through ShakeHelperTest.tapTitle, and the sent request is read back from the
 * log by ShakeHelperTest.feedbackBody.
 */
package com.quavitor.chao.module.setting;

import static com.quavitor.chao.module.setting.util.ShakeHelperTest.feedbackBody;
import static com.quavitor.chao.module.setting.util.ShakeHelperTest.tapTitle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.TestServer;
import com.quavitor.chao.module.post.PostScreens;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackEditActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /** Opened as the settings' feedback row opens it. */
    private static FeedbackEditActivity open() {
        return Robolectric.buildActivity(FeedbackEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackEditActivity.class)).setup().get();
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        FeedbackEditActivity edit = open();
        tapTitle(edit, "提交");
        // Refused on the spot: only a toast appears, with no dialog, the screen stays open, and no
        // request body reaches the log.
        assertEquals("反馈内容为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(edit.isFinishing());
        assertNull(feedbackBody());
    }

    @Test
    public void aDeletedShotLeavesTheTextAlone() throws Exception {
        // A 40x60 bitmap is cached under the editor's key before it opens, so the editor starts
        // with an attached shot.
        CacheDiskStaticUtils.put(FeedbackEditActivity.KEY_BITMAP_FEEDBACK, Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888));
        FeedbackEditActivity edit = open();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layoutIv).getVisibility());
        PostScreens.tap(edit.findViewById(R.id.ibDel));
        assertEquals(View.GONE, edit.findViewById(R.id.layoutIv).getVisibility());
        // Deleting the shot hides its frame and brings back the add button.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ibAdd).getVisibility());

        ((EditText) edit.findViewById(R.id.et)).setText("没有截图");
        // The text is four characters long, so the counter reads 4 out of the 1024 limit.
        assertEquals("4/1024", ((TextView) edit.findViewById(R.id.tvEtCount)).getText().toString());
        tapTitle(edit, "提交");
        // The screen closes once the submit has completed.
        TestServer.waitFor(edit::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        JSONObject body = feedbackBody();
        assertEquals("没有截图", body.getString("description"));
        // The snapshot entry is still sent, but it has no url because the shot was deleted.
        assertFalse(body.getJSONArray("snapshots").getJSONObject(0).has("url"));
        // Device details are still sent without a shot.
        assertTrue(body.getJSONObject("occurrence_info").has("os_name"));
    }
}
