/**
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by any registry): the
 * process-wide way videos are fitted into their players.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    /**
     * Whole video inside the player, keeping its aspect.
     */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /**
     * Video fills the player, keeping its aspect; what overflows is cut off.
     */
    public static final int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    private GSYVideoType() {
    }

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
