package com.quavitor.chao.module.viewer.video;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Hands a playing video from a list player to the video viewer's player: the list player is
 * saved before the viewer opens (savePlayState), the viewer's player takes over from it
 * (clonePlayState), and the viewer lets go of it when it closes (release).
 */
public class SwitchUtil {

    private static StandardGSYVideoPlayer sSavedPlayer;

    private SwitchUtil() {
    }

    /**
     * The player settings every player here shares: touch gestures off (a caller may turn them
     * back on), and the video to play.
     */
    public static void optionPlayer(StandardGSYVideoPlayer player, String url, boolean cache, String title) {
        player.setIsTouchWiget(false);
        player.setUp(url, cache, title);
    }

    /**
     * Remembers the player whose video the viewer is about to take over.
     */
    public static void savePlayState(StandardGSYVideoPlayer player) {
        sSavedPlayer = player;
    }

    /**
     * The viewer's player takes over from the saved player, if there is one with the same video.
     */
    public static void clonePlayState(SwitchVideo switchVideo) {
        if (sSavedPlayer != null) {
            switchVideo.cloneState(sSavedPlayer);
        }
    }

    public static void release() {
        sSavedPlayer = null;
    }
}
