/** Stand-in for AndroidUtilCode's EncodeUtils: URL decoding (UTF-8). */
package com.blankj.utilcode.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class EncodeUtils {

    private EncodeUtils() {
    }

    /**
     * Decodes %XX escapes (and '+') as UTF-8; returns the input unchanged when it is not valid
     * URL encoding.
     */
    public static String urlDecode(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        try {
            return URLDecoder.decode(input, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return input;
        }
    }
}
