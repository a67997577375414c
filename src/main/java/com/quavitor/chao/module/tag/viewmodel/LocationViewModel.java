/*
 * Loads one location's details from LocationService into LiveData. get starts the request, a
 * success replaces the held LocationBean, and a failure only shows a tip, leaving any earlier
 * value in place. getObservable serves observers, while getLocalData reads the same value
 * synchronously.
 */
package com.quavitor.chao.module.tag.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.LocationBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.LocationService;
import com.quavitor.chao.common.ErrorHandler;

import io.reactivex.functions.Consumer;

public class LocationViewModel extends AndroidViewModel {

    public MutableLiveData<LocationBean> mObservable = new MutableLiveData<>();

    public LocationViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<LocationBean> getObservable() {
        return mObservable;
    }

    /**
     * Thin public entry to req; each call sends a new request, and whichever response arrives last
     * sets the value.
     */
    public void get(String id) {
        req(id);
    }

    private void req(String id) {
        HttpManager.getInstance().createApi(LocationService.class)
                .getLocation(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        LocationBean data = (LocationBean) o;
                        // setValue requires the main thread, so this relies on the thread that
                        // applySchedulers delivers to.
                        mObservable.setValue(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorShowTip(e);
                    }
                });
    }

    /**
     * Returns null until a request has succeeded, because LiveData holds no value before the first
     * setValue.
     */
    public LocationBean getLocalData() {
        return mObservable.getValue();
    }
}
