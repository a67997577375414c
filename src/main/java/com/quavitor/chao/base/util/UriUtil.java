/*
 * Builds an android.resource URI string from a resource id by asking Resources for its package,
 * type and entry names.
 */
package com.quavitor.chao.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.AnyRes;

/**
 * Builds resource URIs other apps can open.
 */
public class UriUtil {

    /**
     * Gives "android.resource://package/type/name", e.g.
     * "android.resource://com.quavitor.chao/drawable/share_feedtheme".
     */
    public static String getDrawableUriString(Context context, @AnyRes int resId) {
        Resources res = context.getResources();
        // Throws Resources.NotFoundException if resId is not a valid resource, since each of these
        // name lookups throws in that case.
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + res.getResourcePackageName(resId) + "/"
                + res.getResourceTypeName(resId) + "/"
                + res.getResourceEntryName(resId);
    }
}
