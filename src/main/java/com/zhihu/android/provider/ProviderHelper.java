/*
 * Reads the logged-in account exposed by another app's content provider and reports the outcome
 * through a ProviderCallback. A null cursor means the provider could not be resolved, so the app
 * is treated as not installed. An empty cursor means no one is logged in. A parsed row first has
 * its refresh token checked with the server, and only on success is it stored in AuthRequest and
 * handed to the callback.
 */
package com.zhihu.android.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zhihu.android.request.AuthRequest;
import com.zhihu.android.request.ResponseCallback;

public class ProviderHelper {

    public static final Uri USER_CONTENT_URI;

    private static final String AUTHORITY = "com.zhihu.android.account.auth.provider";

    private static final String PATH = "account";

    static {
        USER_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH);
    }

    public static void getProviderDatas(final Context context,final ProviderCallback callback) {
        Cursor cursor = null;
        try {
            // ContentResolver.query returns null when no provider answers for the authority. That
            // case is handled as "not installed" below.
            cursor = context.getContentResolver().query(USER_CONTENT_URI, QueryModel.getStrings(), null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    callback.appIsNotLogin();
                    return;
                }

                // The row is parsed before the cursor is closed in finally. The asynchronous check
                // that follows only uses the parsed data, never the cursor.
                final ProviderData data = QueryModel.parseQuery(cursor);
                if (data !=  null) {
                    AuthRequest.checkRefreshTokenValide(data.getRefresh_token(), new ResponseCallback() {
                        @Override
                        public void onSuccess(String s) {
                            // saveDatas moves the refresh token into AuthRequest and blanks it on
                            // data, so the object passed to onSuccess no longer carries the token.
                            AuthRequest.saveDatas(data);
                            callback.onSuccess(data);
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            callback.onError(s);
                        }

                        @Override
                        public void onError(Exception e) {
                            callback.onError(e.getMessage());
                        }
                    });
                } else {
                    callback.onError("获取数据异常");
                }
            } else {
                callback.appIsNotInstalled();
            }
        } catch (SecurityException e) {
            // A SecurityException here means this app lacks the permission, or the signature
            // match, that the provider requires.
            e.printStackTrace();
            callback.signatureOrPermissionIsIllegal();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("未知错误");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static final String alpha = "com.zhihu.android.alpha";
    private static final String release = "com.zhihu.android";
}
