/*
 * Holds one topic's details as LiveData and toggles whether the user follows it, using
 * TopicService. getTopic loads the TopicBean into mObservable. follow and unFollow call the
 * service and, on success, write relation 1 or 0 into the held bean and set it again so observers
 * redraw. Loading errors show a tip; follow errors use errorWithLoginShow.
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
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.common.ErrorHandler;

import io.reactivex.functions.Consumer;

public class TopicViewModel extends AndroidViewModel {

    /**
     * Public, but getObservable returns it typed as LiveData, giving observers a read-only view of
     * the same instance.
     */
    public MutableLiveData<TopicBean> mObservable = new MutableLiveData<>();

    public TopicViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<TopicBean> getObservable() {
        return mObservable;
    }

    public void getTopic(String id) {
        req(id);
    }

    private void req(String id) {
        HttpManager.getInstance().createApi(TopicService.class)
                .get(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        TopicBean data = (TopicBean) o;
                        // Replaces the held topic; LiveData's setValue must run on the main
                        // thread, which the scheduler chain is relied on to provide.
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
        HttpManager.getInstance().createApi(TopicService.class)
                .follow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object data) throws Exception {
                        // Uses the bean from the last getTopic, so follow is meant for use once a
                        // topic has loaded; the request's own result is not read.
                        TopicBean value = mObservable.getValue();
                        value.setRelation(1);
                        // Setting the same object again is what makes LiveData notify observers of
                        // the new relation.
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
        HttpManager.getInstance().createApi(TopicService.class)
                .unFollow(id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object data) throws Exception {
                        // Sets the follow mark back to 0, the counterpart of follow's 1.
                        TopicBean value = mObservable.getValue();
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
