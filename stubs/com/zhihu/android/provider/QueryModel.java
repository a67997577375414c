/** Stand-in for the Zhihu sign-in SDK (not served by any registry): the columns read from the Zhihu app's account provider and how a row becomes ProviderData. */
package com.zhihu.android.provider;

import android.database.Cursor;

public class QueryModel {
    public static final String NAME = "name";
    public static final String REFRESH_TOKEN = "refresh_token";

    public static String[] getStrings() {
        return new String[]{NAME, REFRESH_TOKEN};
    }

    /** Reads the first row; null when there is none. */
    public static ProviderData parseQuery(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        ProviderData data = new ProviderData();
        data.setName(getString(cursor, NAME));
        data.setRefresh_token(getString(cursor, REFRESH_TOKEN));
        return data;
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
