package com.zhihu.media.videoedit.define;

/**
 * Stand-in for the ZVE video engine's definitions (engine not served by any registry): the compile
 * configurations that ZveEditWrapper checks and hands to the engine.
 */
public class ZveDef {

    public static class VideoConfiguration {
        /** Bits per second; 0 or less means "by quality". */
        public int bitrate = 0;

        public static VideoConfiguration defaultConfiguration() {
            return new VideoConfiguration();
        }
    }

    public static class AudioConfiguration {
        public int sampleRate = 44100;
        public int bitrate = 128000;

        public static AudioConfiguration defaultConfiguration() {
            return new AudioConfiguration();
        }
    }
}
