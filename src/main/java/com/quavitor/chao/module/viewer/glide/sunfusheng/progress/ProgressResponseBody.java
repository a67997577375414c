/*
 * Wraps an OkHttp response body so that reading it reports download progress for its URL to
 * ProgressManager. The first source() call wraps the underlying source in a byte-counting source.
 * Each read adds to the running count and notifies only when the whole percent changes or the
 * stream ends.
 */
package com.quavitor.chao.module.viewer.glide.sunfusheng.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that reports to ProgressManager each time another percent of it is read.
 */
class ProgressResponseBody extends ResponseBody {

    private final String mUrl;
    private final ResponseBody mBody;
    private BufferedSource mSource;

    ProgressResponseBody(String url, ResponseBody body) {
        mUrl = url;
        mBody = body;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mSource == null) {
            // Built once and reused, so every caller shares one buffer and one running count.
            mSource = Okio.buffer(counting(mBody.source()));
        }
        return mSource;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            private long mRead;
            private int mLastPercent = -1;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                long total = contentLength();
                boolean done = read == -1;
                if (!done) {
                    mRead += read;
                }
                // For example, 2500 of 10000 bytes gives 25. With an unknown (-1) or zero length
                // it stays 0, so only the first read and the end of the stream notify.
                int percent = total > 0 ? (int) (mRead * 100 / total) : 0;
                if (done || percent != mLastPercent) {
                    mLastPercent = percent;
                    // Finished when the stream ends, or earlier once the count reaches a known
                    // length.
                    ProgressManager.notifyProgress(mUrl, mRead, total, done || (total > 0 && mRead >= total));
                }
                return read;
            }
        };
    }
}
