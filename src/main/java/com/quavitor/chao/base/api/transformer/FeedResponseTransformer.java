/*
 * Supplies one reusable RxJava transformer for FeedResponse streams. Upstream failures are first
 * converted by CustomException.handleException. Each emitted response is then checked and either
 * passed on or turned into an ApiException error, so every stream that composes it sees the same
 * error type.
 */
package com.quavitor.chao.base.api.transformer;

import com.quavitor.chao.base.api.error.ApiException;
import com.quavitor.chao.base.api.error.CustomException;
import com.quavitor.chao.base.api.model.response.FeedResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

public class FeedResponseTransformer {

  public static <T> ObservableTransformer<FeedResponse<T>, FeedResponse<T>> handleResult() {   //compose判断结果
    return new ObservableTransformer<FeedResponse<T>, FeedResponse<T>>() {
      @Override
      public ObservableSource<FeedResponse<T>> apply(Observable<FeedResponse<T>> upstream) {
        // onErrorResumeNext sits before flatMap, so an ApiException raised by the check below is
        // not routed through handleException again.
        return upstream.onErrorResumeNext(new ErrorResumeFunction<T>())   //异常事件
            .flatMap(new FeedResponseFunction<T>());
      }
    };
  }

  private static class FeedResponseFunction<T> implements Function<FeedResponse<T>, ObservableSource<FeedResponse<T>>> {

    @Override
    public ObservableSource<FeedResponse<T>> apply(FeedResponse<T> feedResponse) throws Exception {
      // code stays 0 when the response has no error object, so a response with no error and null
      // data becomes ApiException(0, "").
      int code = 0;
      String msg = "";
      if (feedResponse.error != null) {
        code = feedResponse.error.getCode();
        msg = feedResponse.error.getMessage();
      }
      // A response is rejected only when it lacks a 200 code and also has no data; for example,
      // error code 500 with non-null data still passes through.
      if (code != 200 && feedResponse.data == null) {   //请求失败
        return Observable.<FeedResponse<T>>error(new ApiException(code, msg));
      } else {
        return Observable.just(feedResponse);
      }
    }
  }

  private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<? extends FeedResponse<T>>> {

    @Override
    public ObservableSource<? extends FeedResponse<T>> apply(Throwable throwable) throws Exception {
      return Observable.error(CustomException.handleException(throwable));
    }
  }
}
