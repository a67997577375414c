/*
 * Gives Weex JavaScript pages access to native app features: each @JSMethod here can be called
 * from script, and its uiThread flag decides whether it runs on the UI thread or the JS thread.
 * Values go back to script only through a JSCallback, as in appVersion. Navigation calls go to
 * MyRouterManager, and title, alpha and share calls go to WXManager. The feed openers convert the
 * script's generic JSON maps into typed FeedResponse beans with fastjson before routing, and they
 * swallow any parse or cast error.
 */
package com.quavitor.chao.weex.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PagingBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.router.MyRouterManager;
import com.quavitor.chao.weex.WXManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;

public class CHAOModule extends WXModule {

    /**
     * Runs off the UI thread because it only reads the version name and hands it back through the
     * callback.
     */
    @JSMethod(uiThread = false)
    public void appVersion(JSCallback callback){
        callback.invoke(AppUtils.getAppVersionName());
    }

    @JSMethod(uiThread = false)
    public void headers(JSCallback callback){

    }
    @JSMethod(uiThread = false)
    public void isRegisteredForRemoteNotifications(JSCallback callback){

    }

    @JSMethod(uiThread = false)
    public void registerPush(){

    }


    @JSMethod(uiThread = false)
    public void statistics(){

    }

    @JSMethod(uiThread = true)
    public void back(){
        // Acts on whichever activity is in front, which may not be the one hosting this Weex
        // instance.
        ActivityUtils.getTopActivity().onBackPressed();
    }

    @JSMethod(uiThread = true)
    public void login(){
        ToastUtil.showWarn("登录才可继续操作");
        // The warning toast is shown first, and then the login screen opens on top of the
        // foreground activity.
        LoginActivity.enterFrom(ActivityUtils.getTopActivity());
    }

    @JSMethod(uiThread = true)
    public void open(String uri){
        String url = uri;
        // Any router exception is printed and dropped, so an unparseable or unknown URI leaves the
        // current page as it is.
        try{
         MyRouterManager.getInstance().enterUri(url, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * feedsModel must hold "data" as a JSONArray and "paging" as a JSONObject. headerModel may
     * hold string "title" and "subtitle" entries. A missing key or a wrong type throws inside the
     * try, and no feed opens.
     */
    private void enterFeed(String tag, HashMap<String,Object> feedsModel, int type, HashMap<String,Object> headerModel){
       try{
           FeedResponse feedResponse = new FeedResponse();
           // Turning the generic JSON back into text and parsing it again produces typed FeedBean
           // and PagingBean objects, not maps.
           feedResponse.data = JSON.parseArray(((JSONArray)feedsModel.get("data")).toString(),FeedBean.class);
           feedResponse.paging = JSON.parseObject(((JSONObject)feedsModel.get("paging")).toString(),PagingBean.class);

           // An absent key yields null, which is passed on unchanged. A non-string value throws
           // ClassCastException, which is caught below.
           String title = (String)headerModel.get("title");
           String subtitle = (String)headerModel.get("subtitle");

           MyRouterManager.getInstance().enterFeed(feedResponse,type,title,subtitle);
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * The topic, hashtag and location openers all share enterFeed, and only the type value passed
     * through to the router sets them apart.
     */
    @JSMethod(uiThread = true)
    public void openTopicFeed(String tag,HashMap<String,Object> feedsModel, int type,HashMap<String,Object> headerModel){
        enterFeed(tag,feedsModel,type,headerModel);
    }
    @JSMethod(uiThread = true)
    public void openTopicMirrorFeed(String tag,HashMap<String,Object> feedsModel, int type){
    }


    @JSMethod(uiThread = true)
    public void openHashtagFeed(String tag,HashMap<String,Object> feedsModel, int type,HashMap<String,Object> headerModel){
        enterFeed(tag,feedsModel,type,headerModel);
    }

    @JSMethod(uiThread = true)
    public void openHashtagMirrorFeed(String tag,HashMap<String,Object> feedsModel, int type){
    }

    @JSMethod(uiThread = true)
    public void openLocationFeed(String tag,HashMap<String,Object> feedsModel, int type,HashMap<String,Object> headerModel){
        enterFeed(tag,feedsModel,type,headerModel);
    }

    @JSMethod(uiThread = true)
    public void openLocationMirrorFeed(String tag,HashMap<String,Object> feedsModel, int type){
    }


    @JSMethod(uiThread = true)
    public void openSettings(){
    }

    @JSMethod(uiThread = true)
    public void showActionSheet(String jsonKey){



    }

    @JSMethod(uiThread = true)
    public void setNavigationBarAlpha(float alpha){
        //设置标题栏透明度
        WXManager.setNavigationBarAlpha(alpha);
    }

    @JSMethod(uiThread = true)
    public void setTitle(String title){
        WXManager.setTitle(title);
    }

    @JSMethod(uiThread = true)
    public void showSuccess(String title){
         ToastUtil.success(title);
    }

    @JSMethod(uiThread = true)
    public void showFailure(String title){
        ToastUtil.error(title);
    }

    @JSMethod(uiThread = true)
    public void showRetry(){
        // Reloads the Weex instance that owns this module, not the foreground activity's page.
        mWXSDKInstance.reloadPage(true);
    }

    @JSMethod(uiThread = true)
    public void openShare(HashMap<String,Object> shareParams){
        // Each of the four share keys may be absent and then reaches ShareInfo as null. A
        // non-string value throws and is only printed, so the share sheet does not open.
        try{
            String title = (String)shareParams.get("title");
            String description = (String)shareParams.get("description");
            String thumbnail = (String)shareParams.get("thumbnail");
            String link = (String)shareParams.get("link");

            ShareInfo shareInfo = new ShareInfo(title,description,thumbnail,link);
            WXManager.openShare(shareInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
