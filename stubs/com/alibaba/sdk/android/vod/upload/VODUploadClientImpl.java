/**
 * Stand-in for the Aliyun VOD upload SDK (not served by any registry): keeps a list of files and, on
 * start(), uploads each waiting one on a background thread as an HTTP PUT of its bytes to
 * endpoint/bucket/object (path style; http:// when the endpoint names no scheme), sending the STS
 * security token as x-oss-security-token. One attempt per file, no request signing.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class VODUploadClientImpl {
    private static final String TAG = "VODUploadClient";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final List<UploadFileInfo> files = new ArrayList<>();
    /**
     * The access key id, secret and expiry time are kept but never read, and requests go out
     * unsigned. The SDK uploads through OSS with requests signed by these STS credentials.
     */
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expireTime;
    private VODUploadCallback callback;
    private boolean running;

    /**
     * The context is not needed by this client.
     */
    public VODUploadClientImpl(Context context) {
    }

    /**
     * STS credentials (only the security token is sent) and the listener of every upload.
     */
    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expireTime, VODUploadCallback callback) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expireTime = expireTime;
        this.callback = callback;
    }

    /**
     * Adds a file to upload to endpoint/bucket/object at the next start().
     */
    public synchronized void addFile(String filePath, String endpoint, String bucket, String object, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, endpoint, bucket, object, vodInfo));
    }

    /**
     * Every file added, in order, with its state.
     */
    public synchronized List<UploadFileInfo> listFiles() {
        return new ArrayList<>(files);
    }

    /**
     * Uploads the files still waiting, one after another, off the calling thread.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadFileInfo next;
                    while ((next = takeNext()) != null) {
                        upload(next);
                    }
                } finally {
                    synchronized (VODUploadClientImpl.this) {
                        running = false;
                    }
                }
            }
        }, TAG).start();
    }

    private synchronized UploadFileInfo takeNext() {
        for (UploadFileInfo info : files) {
            if (UploadFileInfo.STATUS_INIT.equals(info.getStatus())) {
                info.setStatus(UploadFileInfo.STATUS_UPLOADING);
                return info;
            }
        }
        return null;
    }

    private void upload(UploadFileInfo info) {
        VODUploadCallback listener = callback != null ? callback : new VODUploadCallback() {
        };
        listener.onUploadStarted(info);
        File file = new File(String.valueOf(info.getFilePath()));
        HttpUrl url = urlOf(info);
        if (url == null) {
            fail(listener, info, "InvalidEndpoint", "cannot make a URL of endpoint " + info.getEndpoint());
            return;
        }
        if (!file.isFile()) {
            fail(listener, info, "FileNotExist", "no file at " + info.getFilePath());
            return;
        }
        Request.Builder request = new Request.Builder().url(url).put(new FileBody(file, info, listener));
        if (securityToken != null && !securityToken.isEmpty()) {
            request.header("x-oss-security-token", securityToken);
        }
        VodInfo vodInfo = info.getVodInfo();
        if (vodInfo != null && vodInfo.getUserData() != null) {
            try {
                request.header("x-oss-meta-user-data", URLEncoder.encode(vodInfo.getUserData(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        int code;
        String message;
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            code = response.code();
            message = response.message();
        } catch (IOException e) {
            Log.w(TAG, "upload of " + info.getFilePath() + " failed", e);
            fail(listener, info, "NetworkError", String.valueOf(e.getMessage()));
            return;
        }
        if (code >= 200 && code < 300) {
            info.setStatus(UploadFileInfo.STATUS_SUCCESS);
            listener.onUploadSucceed(info);
        } else {
            fail(listener, info, String.valueOf(code), message.isEmpty() ? "HTTP " + code : message);
        }
    }

    private static void fail(VODUploadCallback listener, UploadFileInfo info, String code, String message) {
        info.setStatus(UploadFileInfo.STATUS_FAIL);
        listener.onUploadFailed(info, code, message);
    }

    /**
     * endpoint + "/" + bucket + "/" + object, e.g. http://host:8080/videos/upload/42.mp4.
     */
    private static HttpUrl urlOf(UploadFileInfo info) {
        String endpoint = info.getEndpoint();
        if (endpoint == null || endpoint.isEmpty()) {
            return null;
        }
        HttpUrl base = HttpUrl.parse(endpoint.contains("://") ? endpoint : "http://" + endpoint);
        if (base == null) {
            return null;
        }
        HttpUrl.Builder url = base.newBuilder();
        if (info.getBucket() != null && !info.getBucket().isEmpty()) {
            url.addPathSegment(info.getBucket());
        }
        String object = info.getObject() == null ? "" : info.getObject();
        while (object.startsWith("/")) {
            object = object.substring(1);
        }
        return url.addPathSegments(object).build();
    }

    /**
     * The file's bytes, reporting progress as they are written.
     */
    private static class FileBody extends RequestBody {
        private final File file;
        private final UploadFileInfo info;
        private final VODUploadCallback listener;

        FileBody(File file, UploadFileInfo info, VODUploadCallback listener) {
            this.file = file;
            this.info = info;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            return MediaType.parse(type != null ? type : "application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    written += read;
                    listener.onUploadProgress(info, written, total);
                }
            }
        }
    }
}
