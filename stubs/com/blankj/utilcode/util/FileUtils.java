/** Stand-in for AndroidUtilCode's FileUtils: file name extension of a path. */
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The text after the last '.' of the file name, without the dot ("/a/b.mp4" gives "mp4");
     * "" when the name has none.
     */
    public static String getFileExtension(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return "";
        }
        int dot = filePath.lastIndexOf('.');
        int separator = filePath.lastIndexOf(File.separatorChar);
        return dot == -1 || separator >= dot ? "" : filePath.substring(dot + 1);
    }
}
