/*
 * Holds one thumbnail bitmap with the start and end of the span it covers, its clip index, media
 * path and task id, plus a per-instance maximum duration fixed at construction.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.model;

import android.graphics.Bitmap;

public class Thumbnail {
    public final long MAX_DURATION;

    public Bitmap image;
    public long start;
    public long end;
    public long taskId;
    public int clipIndex;

    public String mediaPath;

    /**
     * Leaves image and mediaPath null and the other numbers zero so they can be filled in later;
     * only MAX_DURATION is fixed here.
     */
    public Thumbnail(long maxDuration) {
        MAX_DURATION = maxDuration;
    }

    public Thumbnail(Bitmap image, long start, long end, long taskId, int clipIndex, long maxDuration) {
        this.image = image;
        this.start = start;
        this.end = end;
        this.taskId = taskId;

        this.clipIndex = clipIndex;
        this.MAX_DURATION = maxDuration;
    }


    /**
     * Span length, e.g. start 1000 and end 3000 give 2000; the result is negative if end comes
     * before start.
     */
    public long getDuration() {
        return end - start;
    }

    @Override
    public String toString() {
        return "Thumbnail{" +
                "\ntaskId=" + taskId +
                "\n, image=" + image +
                "\n, media path: " + mediaPath +
                "\n, clipIndex=" + clipIndex +
                "\n, MAX_DURATION=" + MAX_DURATION +
                "\n, start=" + start +
                "\n, end=" + end +
                '}';
    }
}
