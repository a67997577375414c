/*
 * Holds one hashtag's details as LiveData for the UI and changes its follow state. getHashtag
 * loads the TopicBean from HashtagService into mObservable. follow and unFollow send their request
 * and, on success, set relation to 1 or 0 on the held value and set it again so observers redraw.
 * Load errors show a tip, while follow errors go through errorWithLoginShow.
 */
package com.quavitor.chao.module.tag.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.TopicBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.HashtagService;
import com.quavitor.chao.common.ErrorHandler;

import io.reactivex.functions.Consumer;

public class HashtagViewModel extends AndroidViewModel {

    /**
     * Public and mutable; getObservable hands out the same instance typed as LiveData, so
     * observers cannot set it through that reference.
     */
    public MutableLiveData<TopicBean> mObservable = new MutableLiveData<>();

    public HashtagViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<TopicBean> getObservable() {
        return mObservable;
    }

    public void getHashtag(String id) {
        reqHashtag(id);
    }

    private void reqHashtag(String id) {
        HttpManager.getInstance().createApi(HashtagService.class)
                .get(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        TopicBean data = (TopicBean) o;
                        // setValue is only allowed on the main thread, so this depends on
                        // applySchedulers delivering results there.
                        mObservable.setValue(data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorShowTip(e);
                    }
                });
    }

    public void follow(String id) {
        HttpManager.getInstance().createApi(HashtagService.class)
                .follow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object data) throws Exception {
                        // Reads the bean loaded by getHashtag, so follow is meant for use after a
                        // load has filled the value; the response body itself is ignored.
                        TopicBean value = mObservable.getValue();
                        value.setRelation(1);
                        // Setting the same mutated object again is what notifies observers;
                        // changing relation alone would not.
                        mObservable.setValue(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }

    public void unFollow(String id) {
        HttpManager.getInstance().createApi(HashtagService.class)
                .unFollow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object data) throws Exception {
                        TopicBean value = mObservable.getValue();
                        // Relation 0 marks the hashtag as not followed, mirroring the 1 set by
                        // follow.
                        value.setRelation(0);
                        mObservable.setValue(value);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        ErrorHandler.errorWithLoginShow(e);
                    }
                });
    }
}
