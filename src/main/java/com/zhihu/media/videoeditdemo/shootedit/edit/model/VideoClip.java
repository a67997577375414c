/*
 * Groups an editor clip with its track, source video path, thumbnail list and start and end
 * positions.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.model;

import com.zhihu.media.videoedit.ZveClip;
import com.zhihu.media.videoedit.ZveTrack;

import java.util.List;

public class VideoClip {
    private ZveClip mZveClip;
    private ZveTrack mZveTrack;

    private String mVideoPath;

    private List<Thumbnail> mThumbnailList;

    private long mStartPos, mEndPos;

    public void generateThumbnails() {
    }

}
