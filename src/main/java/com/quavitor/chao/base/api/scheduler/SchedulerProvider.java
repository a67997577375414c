/*
 * A single shared instance supplies RxJava schedulers for io, the main thread and computation.
 * applySchedulers bundles the common pairing into a transformer for compose, so a chain subscribes
 * on io and delivers its results on the main thread.
 */
package com.quavitor.chao.base.api.scheduler;

import android.support.annotation.NonNull;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's schedulers: network and disk work on io, results on the main thread.
 */
public class SchedulerProvider implements BaseSchedulerProvider {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    private SchedulerProvider() {
    }

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    @NonNull
    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @NonNull
    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @NonNull
    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @NonNull
    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        // subscribeOn moves the upstream's subscription, and so its work, onto io; observeOn then
        // hands each item, error and completion to the main thread.
        return upstream -> upstream.subscribeOn(io()).observeOn(ui());
    }
}
