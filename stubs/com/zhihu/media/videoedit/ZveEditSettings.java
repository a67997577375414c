package com.zhihu.media.videoedit;

/**
 * Stand-in for the ZVE video engine's settings (engine not served by any registry): the engine
 * edits up to 4K, so the longest media edge it accepts is 4096.
 */
public class ZveEditSettings {

    public enum SettingKey {
        MAX_EDIT_RESOLUTION
    }

    public static int getCustomSetting(SettingKey key) {
        return key == SettingKey.MAX_EDIT_RESOLUTION ? 4096 : 0;
    }
}
