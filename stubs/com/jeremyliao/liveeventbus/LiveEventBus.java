/**
 * Stand-in for the LiveEventBus library (not served by any registry): an event bus of one LiveData
 * channel per key, built on android.arch.lifecycle.
 */
package com.jeremyliao.liveeventbus;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * with(key) gives the same channel for the same key. observe() delivers only values set after it
 * was called; observeSticky() also delivers the last value set before. Observers go away when
 * their owner is destroyed.
 */
public final class LiveEventBus {

    /**
     * Once config().supportBroadcast(context) has run, an Intent with this action (sent by this
     * app, from any of its processes) sets the value EXTRA_VALUE on the channel EXTRA_KEY.
     */
    public static final String ACTION_BROADCAST = "com.jeremyliao.liveeventbus.action.EVENT";
    public static final String EXTRA_KEY = "leb_key";
    public static final String EXTRA_VALUE = "leb_value";

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, Observable<Object>> channels = new HashMap<>();
    private final Config config = new Config();
    private volatile boolean alwaysActive = true;
    private boolean receiverRegistered;
    private Handler mainHandler;

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> with(String key, Class<T> type) {
        Observable<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new Observable<>();
            channels.put(key, channel);
        }
        return (Observable<T>) channel;
    }

    public Observable<Object> with(String key) {
        return with(key, Object.class);
    }

    public Config config() {
        return config;
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private synchronized void registerReceiver(Context context) {
        if (receiverRegistered) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String key = intent.getStringExtra(EXTRA_KEY);
                if (key == null) {
                    return;
                }
                Bundle extras = intent.getExtras();
                with(key).setValue(extras == null ? null : extras.get(EXTRA_VALUE));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_BROADCAST);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        receiverRegistered = true;
    }

    public final class Config {

        /** Also takes events sent as broadcasts (see ACTION_BROADCAST). */
        public Config supportBroadcast(Context context) {
            registerReceiver(context);
            return this;
        }

        /**
         * true: observers registered from now on get events while their owner is not destroyed;
         * false: only while it is at least started (plain LiveData), getting the latest value
         * missed meanwhile when it starts again.
         */
        public Config lifecycleObserverAlwaysActive(boolean active) {
            alwaysActive = active;
            return this;
        }
    }

    /** One channel. setValue/postValue may be called from any thread; observe calls from the main one. */
    public final class Observable<T> {
        private final Channel<T> liveData = new Channel<>();
        private final Map<Observer<T>, Delivery> deliveries = new HashMap<>();

        /** Sets the value now when on the main thread, else as soon as the main thread runs. */
        public void setValue(T value) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                liveData.setValue(value);
            } else {
                postValue(value);
            }
        }

        /** Sets the value on the main thread later; every posted value is delivered. */
        public void postValue(final T value) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    liveData.setValue(value);
                }
            });
        }

        /** Delivers the values set from now on. */
        public void observe(LifecycleOwner owner, Observer<T> observer) {
            observe(owner, observer, false);
        }

        /** Delivers the last value set before (if any), then the values set from now on. */
        public void observeSticky(LifecycleOwner owner, Observer<T> observer) {
            observe(owner, observer, true);
        }

        public void removeObserver(Observer<T> observer) {
            Delivery delivery = deliveries.remove(observer);
            if (delivery != null) {
                liveData.removeObserver(delivery);
            }
        }

        private void observe(LifecycleOwner owner, final Observer<T> observer, boolean sticky) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                    || deliveries.containsKey(observer)) {
                return;
            }
            final Delivery delivery = new Delivery(observer, sticky ? 0 : liveData.version);
            deliveries.put(observer, delivery);
            if (alwaysActive) {
                liveData.observeForever(delivery);
            } else {
                liveData.observe(owner, delivery);
            }
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        if (deliveries.get(observer) == delivery) {
                            removeObserver(observer);
                        }
                    }
                }
            });
        }

        /** Passes on only values newer than the one current when the observer registered. */
        private final class Delivery implements Observer<T> {
            private final Observer<T> observer;
            private final int since;

            Delivery(Observer<T> observer, int since) {
                this.observer = observer;
                this.since = since;
            }

            @Override
            public void onChanged(T value) {
                if (liveData.version > since) {
                    observer.onChanged(value);
                }
            }
        }
    }

    /** A LiveData that counts the values set on it. */
    private static final class Channel<T> extends MutableLiveData<T> {
        int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }
    }
}
