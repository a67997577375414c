/** Stand-in for the Zhihu sign-in SDK (not served by any registry): reads the token fields of an access-token response. */
package com.zhihu.android.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** access_token, or null when the body is not JSON or has none. */
    public static String parseAccessToken(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.has("access_token") ? jsonObject.getString("access_token") : null;
        } catch (JSONException e) {
            return null;
        }
    }

    /** expires_in in seconds, or 0 when the body is not JSON or has none. */
    public static long parseExpiresIn(String json) {
        try {
            return new JSONObject(json).optLong("expires_in", 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
