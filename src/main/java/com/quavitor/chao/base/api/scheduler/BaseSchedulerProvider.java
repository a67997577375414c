/*
 * Supplies RxJava schedulers for I/O, UI and computation work, plus a transformer that applies
 * schedulers to an Observable chain.
 */
package com.quavitor.chao.base.api.scheduler;

import android.support.annotation.NonNull;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

public interface BaseSchedulerProvider {

    @NonNull
    Scheduler io();

    @NonNull
    Scheduler ui();

    @NonNull
    Scheduler computation();

    @NonNull
    <T> ObservableTransformer<T, T> applySchedulers();
}
