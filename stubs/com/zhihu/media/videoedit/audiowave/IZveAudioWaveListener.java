package com.zhihu.media.videoedit.audiowave;

/**
 * Stand-in for the ZVE video engine's audio wave callback (engine not served by any registry).
 */
public interface IZveAudioWaveListener {
    void audioWaveArrived(long id, long timestamp, double minAmplitude, double maxAmplitude, boolean isFinished);

    void audioWaveFailed(long id, long timestamp, String description);
}
