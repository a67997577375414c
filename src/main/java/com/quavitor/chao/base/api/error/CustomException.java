/*
 * Turns any Throwable into an ApiException that carries a numeric code and the throwable's own
 * message. The checks run in a fixed order: parse failures first, then connection, unknown-host
 * and timeout failures, then HTTP errors. Anything else falls through to UNKNOWN.
 */
package com.quavitor.chao.base.api.error;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.adapter.rxjava2.HttpException;

public class CustomException {

	public static final int UNKNOWN = 1000;

	public static final int PARSE_ERROR = 1001;

	public static final int NETWORK_ERROR = 1002;

	public static final int HTTP_ERROR = 1003;

	public static ApiException handleException(Throwable e) {
		if (e instanceof JsonParseException || e instanceof JSONException
				|| e instanceof ParseException) {
			return new ApiException(PARSE_ERROR, e.getMessage());
		} else if (e instanceof ConnectException) {
			return new ApiException(NETWORK_ERROR, e.getMessage());
		} else if (e instanceof UnknownHostException|| e instanceof SocketTimeoutException){
			return new ApiException(NETWORK_ERROR, e.getMessage());
		} else if (e instanceof HttpException) {
			// For an HTTP error, the response status code itself (for example 404) becomes the
			// error code in place of HTTP_ERROR.
			return new ApiException(((HttpException) e).code(), e.getMessage());
		} else {
			return new ApiException(UNKNOWN, e.getMessage());
		}
	}
}
