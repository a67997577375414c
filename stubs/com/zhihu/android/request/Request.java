/**
 * Stand-in for the Zhihu sign-in SDK (not served by any registry): builds form bodies and reads responses, but the Zhihu
 * open API is not there, so opening a connection fails with an IOException (the callers report it as an error).
 */
package com.zhihu.android.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class Request {

    /** The params as a form-urlencoded body. */
    public StringBuilder getRequestData(Map<String, String> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return sb;
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), encoding));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb;
    }

    public HttpURLConnection getHttpURLConnection(int contentLength, String api, Map<String, String> headers)
            throws IOException {
        throw new IOException("知乎开放平台不可用 (Zhihu open API is not available): " + api);
    }

    public String dealResponseResult(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public void closeInputStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void closeOutPutStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void closeHttpURLConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
