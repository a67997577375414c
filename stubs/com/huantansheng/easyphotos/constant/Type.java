/** Stand-in for the EasyPhotos library (not served by any registry): the media kinds an album may show. */
package com.huantansheng.easyphotos.constant;

public class Type {
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";

    /**
     * Images and videos both.
     */
    public static String[] all() {
        return new String[]{IMAGE, VIDEO};
    }
}
