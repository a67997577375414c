package com.zhihu.media.videoedit.audiorecord;

import com.zhihu.media.videoedit.internal.ZveObject;

/**
 * Stand-in for the ZVE video engine's audio record session (engine not served by any registry):
 * a handle passed to ZveEditWrapper.startAudioRecord.
 */
public class ZveAudioRecordSession extends ZveObject {
}
