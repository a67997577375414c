package com.zhihu.media.videoedit;

/**
 * Stand-in for the ZVE video engine's third-party plugin hooks (engine not served by any
 * registry): the SenseTime face plugin is not part of this engine, so activating it or loading its
 * model always reports failure.
 */
public class Zve3rdPartyPlugin {

    public static boolean activeSensetimePlugin(String licensePath) {
        return false;
    }

    public static boolean updateSensetimeHumanActionModel(String modelPath) {
        return false;
    }
}
