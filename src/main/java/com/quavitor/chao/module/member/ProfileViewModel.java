/*
 * Holds one profile in profileObservable for the UI to observe, and sends relation changes
 * (follow, unfollow, block and unblock) for a member id. Each request goes through the shared HTTP
 * client and scheduler transformer. Success writes to the LiveData, and failure goes to
 * ErrorHandler. The four relation calls read "relation" from the raw JSON reply and write it into
 * the profile already held, so a profile must have been loaded first.
 */
package com.quavitor.chao.module.member;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MemberService;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.push.MyPushManager;

import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ProfileViewModel extends AndroidViewModel {

  /**
   * getMyProfile and getOtherProfile both write here, so observers see whichever response arrives
   * last.
   */
  public MutableLiveData<ProfileBean> profileObservable = new MutableLiveData<>();

  public ProfileViewModel(@NonNull Application application) {
    super(application);
  }

  public LiveData<ProfileBean> getMyProfileObservable() {
    return profileObservable;
  }

  /**
   * 获取我的个人信息
   */
  public void getMyProfile() {
    // When logged out no request is made and the held profile is left unchanged.
    if (!LoginManager.getInstance().isLogin()) {
      return;
    }

    HttpManager.getInstance().createApi(MemberService.class)
            .profile()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe(new Consumer<ProfileBean>() {
              @Override
              public void accept(ProfileBean profileBean) throws Exception {
                // The profile is cached in LoginManager, then published. The push alias is set
                // only when the profile is non-null.
                LoginManager.getInstance().cacheProfile(profileBean);
                profileObservable.setValue(profileBean);

                if (profileBean != null) {
                  MyPushManager.setAlias(Utils.getApp(), profileBean.getId());
                }

              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                ErrorHandler.errorWithLoginShow(throwable);
              }
            });

  }

  /**
   * 获取其他的个人信息
   * @param id
   */
  public void getOtherProfile(String id) {
    // Unlike getMyProfile, this needs no login, caches nothing and reports errors with
    // errorShowTip.
    HttpManager.getInstance().createApi(MemberService.class)
            .otherProfile(id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe(new Consumer<ProfileBean>() {
              @Override
              public void accept(ProfileBean profileBean) throws Exception {
                profileObservable.setValue(profileBean);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                ErrorHandler.errorShowTip(throwable);
              }
            });
  }

  /**
   * 关注
   * @param id
   */
  public void follow(String id) {
    HttpManager.getInstance().createApi(MemberService.class)
            .follow(id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe(new Consumer<ResponseBody>() {
              @Override
              public void accept(ResponseBody responseBody) throws Exception {
                // string() reads the whole body once. The JSON must hold an integer "relation", or
                // getInt throws and the error consumer receives it. Example: {"relation":1} sets
                // relation 1 on the held profile.
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseBody.string());
                int relation = jsonObject.getInt("relation");
                // 更新状态
                ProfileBean value = profileObservable.getValue();
                value.setRelation(relation);
                // Setting the same object again is what notifies observers that its relation
                // changed.
                profileObservable.setValue(value);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                ErrorHandler.errorWithLoginShow(throwable);
              }
            });
  }

  /**
   * Same flow as follow, but calls the unFollow endpoint.
   */
  public void unFollow(String id) {
    HttpManager.getInstance().createApi(MemberService.class)
            .unFollow(id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe(new Consumer<ResponseBody>() {
              @Override
              public void accept(ResponseBody responseBody) throws Exception {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseBody.string());
                int relation = jsonObject.getInt("relation");
                // 更新状态
                ProfileBean value = profileObservable.getValue();
                value.setRelation(relation);
                profileObservable.setValue(value);
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                ErrorHandler.errorWithLoginShow(throwable);
              }
            });
  }

  /**
   * 拉黑
   * @param id
   */
  public void block(String id) {
    // Same flow as follow, and it also shows a success toast after the state update.
    HttpManager.getInstance().createApi(MemberService.class)
            .block(id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe(new Consumer<ResponseBody>() {
              @Override
              public void accept(ResponseBody responseBody) throws Exception {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseBody.string());
                int relation = jsonObject.getInt("relation");
                // 更新状态
                ProfileBean value = profileObservable.getValue();
                value.setRelation(relation);
                profileObservable.setValue(value);

                ToastUtil.success("拉黑成功");

              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                ErrorHandler.errorWithLoginShow(throwable);
              }
            });
  }

  /**
   * 取消拉黑
   * @param id
   */
  public void unblock(String id) {
    // Same flow as block, calling unBlock with its own success toast.
    HttpManager.getInstance().createApi(MemberService.class)
            .unBlock(id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe(new Consumer<ResponseBody>() {
              @Override
              public void accept(ResponseBody responseBody) throws Exception {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseBody.string());
                int relation = jsonObject.getInt("relation");
                // 更新状态
                ProfileBean value = profileObservable.getValue();
                value.setRelation(relation);
                profileObservable.setValue(value);

                ToastUtil.success("取消拉黑成功");
              }
            }, new Consumer<Throwable>() {
              @Override
              public void accept(Throwable throwable) throws Exception {
                ErrorHandler.errorWithLoginShow(throwable);
              }
            });
  }

}
