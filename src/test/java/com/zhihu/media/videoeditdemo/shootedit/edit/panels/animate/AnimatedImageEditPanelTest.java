/*
 * Covers the animated image panel. A GIF made by VideoEditMedia.gif is picked from the panel's
 * list and tiled end to end over the video on the panel's timeline copy. A long press on the
 * preview asks to delete it. Cancel must leave the activity timeline as it was and leave the copy
 * invalid. GifMovieShadow gives Movie a duration summed from the GIF's frame delays, and the tile
 * count depends on it.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate;

import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.currentPanel;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.idle;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.mainButton;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.open;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.panelView;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.ZveTrack;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.CHAOVideoEditActivity;
import com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifMovieShadow.class)
public class AnimatedImageEditPanelTest {

    @BeforeClass
    public static void startServer() {
        TestServer.get();
    }

    @Test
    public void aGifStickerLoopsOverTheVideoAndALongPressDeletesIt() throws Exception {
        CHAOVideoEditActivity activity = open();
        VideoEditMedia.gif(activity, "gif0.gif");
        PostScreens.tap(mainButton(activity, R.id.vw_animated_image));
        RecyclerView stickers = (RecyclerView) panelView(activity, R.id.item_list);
        // Clicking the first row places the sticker at once, without an apply.
        row(stickers, 0).performClick();

        // A 0.2 s GIF is put 50 times one after the other over the 10 s video.
        ZveTimeline copy = currentPanel(activity).getTimeline();
        // Track (0, 1) of the copy holds the tiles: 10 000 / 200 = 50 clips, the last ending at
        // exactly 10 000 ms.
        ZveTrack track = copy.getTrack(0, 1);
        assertEquals(50, track.getClipCount());
        assertEquals(10_000, track.getClipByIndex(49).getSequenceOut());
        // The list hides while a sticker is placed.
        assertEquals(View.GONE, stickers.getVisibility());

        // A long press on the preview offers to delete it; the list comes back.
        View preview = activity.findViewById(R.id.vw_preview);
        // Sends a DOWN with no UP, then advances the main looper 1 s, past the long-press timeout,
        // so the preview's long-press handling opens the delete dialog.
        long t = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only the type-0 track the copy started with is left.
        assertEquals(1, copy.getTrackCount(0));
        assertEquals(View.VISIBLE, stickers.getVisibility());
        // With nothing placed, apply is disabled.
        assertFalse(panelView(activity, R.id.btn_apply).isEnabled());

        // Cancel keeps the video as it was.
        row(stickers, 0).performClick();
        PostScreens.tap(panelView(activity, R.id.btn_cancel));
        idle();
        assertEquals(1, activity.getTimeline().getTrackCount(0));
        // After cancel, the panel's copy reports itself no longer valid.
        assertTrue(copy.invalidObject());
    }
}
