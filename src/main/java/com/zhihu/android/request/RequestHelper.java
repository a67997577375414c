/*
 * Runs form-encoded HTTP POSTs off the main thread and maps each outcome to one
 * BaseResponseCallback method. requestPost starts a new AsyncTask for each call, and all tasks
 * share the single Request that builds the body and connection and reads and closes streams.
 * doInBackground records the status code, the error body or an exception in fields of the task.
 * onPostExecute then chooses success, error or failed from those fields on the main thread.
 */
package com.zhihu.android.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class RequestHelper {
    /**
     * Every task uses this one Request instance, so its helper methods are shared by all in-flight
     * requests.
     */
    private final Request mRequest = new Request();

    /**
     * Holder idiom: the singleton is created on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final RequestHelper INSTANCE = new RequestHelper();
    }

    public static RequestHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RequestHelper() {
    }

    public void requestPost(String api, Map<String, String> header, Map<String, String> params, BaseResponseCallback callback) {
        // Each call creates a new task, because an AsyncTask can execute only once. execute()
        // queues it on AsyncTask's default serial executor.
        new PostAsyncTask(mRequest, api, header, params, callback).execute();
    }

    static class PostAsyncTask extends AsyncTask<Void, Void, String> {

        private String mApi;
        private Map<String, String> mParams;
        private Map<String, String> mHeaders;
        private BaseResponseCallback mCallback;
        private int responseCode;
        private String errorMessage = "";
        private Exception exception;
        private Request mRequest;

        private PostAsyncTask(Request request, String api, Map<String, String> headers, Map<String, String> params, BaseResponseCallback callback) {
            mApi = api;
            mHeaders = headers;
            mParams = params;
            mCallback = callback;
            mRequest = request;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection mHttpURLConnection = null;
            OutputStream mOutputStream = null;
            InputStream mInputStream = null;
            InputStream mErrorStream = null;

            // The form body is encoded with the platform default charset by getBytes(). Its byte
            // length is passed along when the connection is built.
            byte[] data = mRequest.getRequestData(mParams, "utf-8").toString().getBytes();
            try {
                mHttpURLConnection = mRequest.getHttpURLConnection(data.length, mApi, mHeaders);

                mOutputStream = mHttpURLConnection.getOutputStream();
                mOutputStream.write(data);

                responseCode = mHttpURLConnection.getResponseCode();
                String result = "";
                // Only HTTP 200 reads the response body. Any other status leaves result as "" and
                // stores the error-stream text, if any, in errorMessage.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    mInputStream = mHttpURLConnection.getInputStream();
                    result = mRequest.dealResponseResult(mInputStream);
                } else {
                    mErrorStream = mHttpURLConnection.getErrorStream();
                    if (mErrorStream != null) {
                        errorMessage = mRequest.dealResponseResult(mErrorStream);
                    }
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is stored so that the null return can be told apart from a non-200
                // response in onPostExecute.
                this.exception = e;
            } finally {
                // Resources are released in finally, whether the request succeeded, failed or
                // threw.
                mRequest.closeInputStream(mErrorStream);
                mRequest.closeInputStream(mInputStream);
                mRequest.closeOutPutStream(mOutputStream);
                mRequest.closeHttpURLConnection(mHttpURLConnection);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Dispatch order: a non-empty body goes to success. Otherwise a recorded exception
            // goes to error. Otherwise a non-200 status goes to failed; for example, a 404 with
            // error text "x" gives failed(404, "x"). A 200 with an empty body is reported as an
            // error.
            if (!TextUtils.isEmpty(s)) {
                mCallback.success(s);
            } else {
                if (exception != null) {
                    mCallback.error(exception);
                } else {
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        mCallback.failed(responseCode, errorMessage);
                    } else {
                        mCallback.error(new Exception("未知错误"));
                    }
                }
            }
        }
    }
}
