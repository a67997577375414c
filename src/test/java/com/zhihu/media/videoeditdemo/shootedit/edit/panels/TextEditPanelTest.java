/*
 * Checks where the text panel lets a text be placed and that cancelling undoes added texts.
 * addText taps the add button, types into the newest dialog and confirms. The panel then either
 * refuses with a toast, or adds a clip on a new type-0 track of its timeline copy plus a view in
 * its text container. FontMetricsShadowPaint is installed as the Paint shadow for the whole class.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.currentPanel;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.idle;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.mainButton;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.open;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.panelView;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.CHAOVideoEditActivity;
import com.zhihu.media.videoeditdemo.shootedit.edit.FontMetricsShadowPaint;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FontMetricsShadowPaint.class)
public class TextEditPanelTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    /**
     * Relies on ShadowDialog.getLatestDialog being the dialog that the add tap has just opened.
     */
    private static void addText(CHAOVideoEditActivity activity, String text) {
        PostScreens.tap(panelView(activity, R.id.tv_add_text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(text);
        PostScreens.tap(dialog.findViewById(R.id.btn_confirm));
    }

    @Test
    public void aTextTooNearTheEndIsRefusedAndCancelDropsTheAddedTexts() throws Exception {
        CHAOVideoEditActivity activity = open();
        // 0.2 s before the end there is no room for the shortest text (0.5 s).
        ZveEditWrapper.getInstance().seek(activity.getTimeline(), 9_800, 0);
        PostScreens.tap(mainButton(activity, R.id.vw_text));
        addText(activity, "太晚了");
        assertEquals("文本长度小于最小值：500", ShadowToast.getTextOfLatestToast());
        // The refused text left the copy with its one original type-0 track.
        ZveTimeline copy = currentPanel(activity).getTimeline();
        assertEquals(1, copy.getTrackCount(0));

        // At 1 s a text gets its 3 s on a track of its own, until the panel is cancelled.
        ZveEditWrapper.getInstance().seek(copy, 1_000, 0);
        addText(activity, "你好");
        assertEquals(2, copy.getTrackCount(0));
        assertEquals(1_000, copy.getClipByIndex(0, 1, 0).getSequenceIn());
        // The text lasts 3 000 ms: 1 000 + 3 000 = 4 000.
        assertEquals(4_000, copy.getClipByIndex(0, 1, 0).getSequenceOut());
        ViewGroup texts = (ViewGroup) panelView(activity, R.id.vw_text_container);
        // One view per accepted text; the refused one made none.
        assertEquals(1, texts.getChildCount());

        // Cancel clears the text views and leaves the activity timeline with its single track.
        PostScreens.tap(panelView(activity, R.id.btn_cancel));
        idle();
        assertEquals(0, texts.getChildCount());
        assertEquals(1, activity.getTimeline().getTrackCount(0));
    }
}
