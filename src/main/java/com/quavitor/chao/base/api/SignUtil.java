/*
 * Builds a request signature by joining method, path, every header pair, every query pair and the
 * body into one text, then hashing it with SHA-256 into lowercase hex. Sorting the names makes the
 * result independent of the maps' iteration order.
 */
package com.quavitor.chao.base.api;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The x-chao-sign value: a SHA-256 over the method, the path, the headers and the query (names
 * sorted) and the body.
 */
public class SignUtil {

    public static String genSignStr(String method, String urlPath, Map<String, List<String>> headers,
                                    Map<String, List<String>> query, String body) {
        // For example, GET on /x with header a=[1], query p=[2,3] and no body gives
        // "GET\n/x\na=1\np=2,3\n".
        StringBuilder text = new StringBuilder(method).append('\n').append(urlPath).append('\n');
        append(text, headers);
        append(text, query);
        text.append(body == null ? "" : body);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits, so 0x0a gives "0a" and a negative byte gives its
                // unsigned form, e.g. -1 gives "ff"; the 32-byte digest yields 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    private static void append(StringBuilder text, Map<String, List<String>> values) {
        // TreeMap sorts keys in natural String order, which is case-sensitive with uppercase
        // before lowercase; each list keeps its own order. A null map throws NullPointerException
        // here.
        for (Map.Entry<String, List<String>> entry : new TreeMap<>(values).entrySet()) {
            text.append(entry.getKey()).append('=').append(String.join(",", entry.getValue())).append('\n');
        }
    }
}
