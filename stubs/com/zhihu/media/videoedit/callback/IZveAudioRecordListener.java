package com.zhihu.media.videoedit.callback;

/**
 * Stand-in for the ZVE video engine's IZveAudioRecordListener (engine not served by any registry): only handed to
 * ZveEditWrapper; the engine stand-in sends nothing to it.
 */
public interface IZveAudioRecordListener {
}
