/*
 * Drives the video editor's music panel under Robolectric. pickSong opens the editor and makes a 3
 * 000 ms song. It taps the music button and the choose-song button, then answers the picker intent
 * the activity started with the song's file URI. Until btn_apply and an idle of the main looper,
 * the panel edits its own timeline, read through currentPanel; after them the tests read the
 * activity's timeline. ZveClip offers no getter for fade flags, so fades reads them by reflection
 * and the tests compare them as bits.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.currentPanel;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.idle;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.mainButton;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.open;
import static com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditScreen.panelView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quavitor.chao.module.post.PostScreens;
import com.quavitor.chao.TestServer;
import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveTrack;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.edit.CHAOVideoEditActivity;
import com.zhihu.media.videoeditdemo.shootedit.edit.VideoEditMedia;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MusicEditPanelTest {

    /**
     * Flag bits compared against the int that fades returns; the second test checks FADE_OUT with
     * a mask rather than by equality.
     */
    private static final int FADE_IN = 16;
    private static final int FADE_OUT = 32;

    @BeforeClass
    public static void startServer() {
        // Called once for the class, so the server exists before any test opens an editor screen.
        TestServer.get();
    }

    /** The fade flags the panels set on a clip (the engine keeps them, it has no getter). */
    private static int fades(ZveClip clip) throws Exception {
        // getDeclaredField finds only fields declared on ZveClip itself, and setAccessible lets
        // getInt read a private one; if the field is renamed, this throws NoSuchFieldException and
        // the test fails.
        Field field = ZveClip.class.getDeclaredField("m_extraCapacity");
        field.setAccessible(true);
        return field.getInt(clip);
    }

    private static ZveTrack panelMusic(CHAOVideoEditActivity activity) {
        // Reads the music track from the panel's timeline, so volume changes are visible here
        // before anything is applied to the activity.
        return currentPanel(activity).getTimeline().getTrack(1, 0);
    }

    /** Opens the music panel and picks a 3 s song for the 10 s video. */
    private static CHAOVideoEditActivity pickSong() throws Exception {
        CHAOVideoEditActivity activity = open();
        // Returns the path of a 3 000 ms song; against the 10 s video this yields the three whole
        // repeats asserted in the first test.
        String song = VideoEditMedia.audio(activity, "song.mp3", 3_000);
        PostScreens.tap(mainButton(activity, R.id.vw_music));
        PostScreens.tap(panelView(activity, R.id.btn_choose_bgm));
        // The choose button started an activity for result; replaying its intent to receiveResult
        // with the file URI as data answers it the way a picker would, and idle lets the panel
        // load the song.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(song))));
        idle();
        return activity;
    }

    @Test
    public void theSongIsRepeatedOverTheVideoWithItsFadesAndCanBeMuted() throws Exception {
        CHAOVideoEditActivity activity = pickSong();
        View mute = panelView(activity, R.id.tv_mute);
        // Mute, unmute (back to the music bar's volume), mute again.
        PostScreens.tap(mute);
        assertEquals(0, panelMusic(activity).getVolume());
        PostScreens.tap(mute);
        // Unmuting gives 100, the music bar's value, not a remembered zero.
        assertEquals(100, panelMusic(activity).getVolume());
        PostScreens.tap(mute);
        // The third tap leaves the panel muted, so the applied track must keep volume 0.
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();

        // After apply and idle, the music sits at track (1, 0) of the activity's own timeline, no
        // longer only in the panel's.
        ZveTrack music = activity.getTimeline().getTrack(1, 0);
        // 10 s of video: three whole songs; the 1 s left is shorter than the fade out and stays silent.
        assertEquals(3, music.getClipCount());
        // Three repeats of 3 000 ms end at 3 × 3 000 = 9 000 ms, so the last clip ends there
        // rather than at 10 000.
        assertEquals(9_000, music.getClipByIndex(2).getSequenceOut());
        // Only the first clip carries the fade-in bit and only the last the fade-out bit; the
        // middle clip has neither.
        assertEquals(FADE_IN, fades(music.getClipByIndex(0)));
        assertEquals(0, fades(music.getClipByIndex(1)));
        assertEquals(FADE_OUT, fades(music.getClipByIndex(2)));
        // The mute chosen before apply carries over to the applied track.
        assertEquals(0, music.getVolume());
    }

    @Test
    public void turningTheFadeOutOffInTheWavePanelTakesItFromTheLastClip() throws Exception {
        CHAOVideoEditActivity activity = pickSong();
        PostScreens.tap(panelView(activity, R.id.btn_edit_bgm));
        // The wave panel opened by btn_edit_bgm starts with fade out checked.
        assertTrue(((android.widget.CheckBox) panelView(activity, R.id.cb_fade_out)).isChecked());

        PostScreens.tap(panelView(activity, R.id.cb_fade_out));
        // The first apply belongs to the wave panel and the second to the music panel; each is
        // followed by idle so the timeline is updated before it is read.
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();
        PostScreens.tap(panelView(activity, R.id.btn_apply));
        idle();

        ZveTrack music = activity.getTimeline().getTrack(1, 0);
        assertEquals(3, music.getClipCount());
        // Checks the fade-out bit on every clip, not just the last, and names the index in the
        // failure message.
        for (int i = 0; i < music.getClipCount(); i++) {
            assertFalse("clip " + i, (fades(music.getClipByIndex(i)) & FADE_OUT) != 0);
        }
        // Turning the fade out off leaves the first clip's fade in alone.
        assertEquals(FADE_IN, fades(music.getClipByIndex(0)));
    }
}
