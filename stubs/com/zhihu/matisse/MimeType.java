/** Stand-in for Zhihu's Matisse (fork API, not served by any registry): the media kinds a picker may list. */
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    MKV("video/x-matroska", "mkv"),
    AVI("video/avi", "avi");

    private final String mimeType;
    private final List<String> extensions;

    MimeType(String mimeType, String... extensions) {
        this.mimeType = mimeType;
        this.extensions = Arrays.asList(extensions);
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * File extensions of this kind, lower case without the dot.
     */
    public List<String> getExtensions() {
        return extensions;
    }

    public boolean isVideo() {
        return mimeType.startsWith("video/");
    }

    @Override
    public String toString() {
        return mimeType;
    }
}
