/*
 * Routes share requests for text, image and link content to one of four targets: the system
 * chooser, WeChat (chat or moments scene), Weibo or QQ. It also offers a multi-image Weibo share
 * built from a post's downloaded media. init stores the Application, creates the WeChat API,
 * installs the Weibo SDK and creates the Tencent instance, all in static fields; it must run
 * before the WeChat, Weibo, QQ and image paths, which read those fields. share picks the target by
 * shareType; each target then switches on the content's getType, casts it to the matching
 * ShareContent subclass, and builds either an SDK message or an ACTION_SEND intent.
 */
package com.quavitor.chao.module.share;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.util.UriUtil;
import com.quavitor.chao.common.Const;
import com.quavitor.chao.common.MyApp;
import com.quavitor.chao.module.share.model.BaseShareContent;
import com.quavitor.chao.module.share.model.ShareContentImage;
import com.quavitor.chao.module.share.model.ShareContentLink;
import com.quavitor.chao.module.share.model.ShareContentText;
import com.quavitor.chao.module.viewer.tool.image.DownloadPictureUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ShareManager {

    // 系统分享
    public static final int SHARE_TYPE_SYSTEM = 0;
    // 微信-好友
    public static final int SHARE_TYPE_WX_FRIENDS = 1;
    // 微信-朋友圈
    public static final int SHARE_TYPE_WX_MOMENTS = 2;
    // 微博
    public static final int SHARE_TYPE_WB = 3;
    // QQ
    public static final int SHARE_TYPE_QQ = 4;

    // 文字
    public static final int SHARE_CONTENT_TYPE_TEXT = 0;
    // 图片
    public static final int SHARE_CONTENT_TYPE_IMAGE = 1;
    // 链接
    public static final int SHARE_CONTENT_TYPE_LINK = 2;

    /**
     * Values written into SendMessageToWX.Req.scene: SHARE_TYPE_WX_FRIENDS maps to WX_FRIENDS, and
     * any other type that reaches the WeChat path maps to WX_CIRCLE.
     */
    private static final int WX_FRIENDS = 0;
    private static final int WX_CIRCLE = 1;
    /**
     * MIME types for the ACTION_SEND intents; the image type is a wildcard, so any app that
     * accepts images is offered in the chooser.
     */
    private static final String MIME_TEXT = "text/plain";
    private static final String MIME_IMAGE = "image/*";

    /**
     * Created lazily by getInstance; the platform clients below are static and are set by init, so
     * init does not depend on getInstance having run.
     */
    private static ShareManager mInstance;
    private static IWXAPI mWXApi;
    /**
     * Written only by the Weibo share helpers and null until the first Weibo share.
     */
    private static WbShareHandler wbShareHandler;
    private static Application sApplication;
    private static Tencent mTencent;
    /**
     * One listener per instance, passed to every QQ link share; its three callbacks only show
     * toasts.
     */
    private QQShareIUiListener mQQShareIUiListener = new QQShareIUiListener();

    class QQShareIUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtil.success("QQ分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.success("QQ分享异常");
        }

        @Override
        public void onCancel() {
            ToastUtil.success("取消QQ分享");
        }
    }

    /**
     * 初始化
     */
    public static void init(Application application) {
        // init may be called again: the WeChat and Tencent clients are created only while null,
        // but registerApp and WbSdk.install run on every call.
        sApplication = application;
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(sApplication, "YOUR_WX_APP_ID", true);
        }
        mWXApi.registerApp("YOUR_WX_APP_ID");
        WbSdk.install(sApplication, new AuthInfo(sApplication, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", Const.WEIBO_SCOPE));

        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", sApplication);
        }
    }

    /**
     * 单例
     */
    public static ShareManager getInstance() {
        // The unlocked check skips the lock once the instance exists; the check inside the lock
        // stops two threads that both passed the first check from each creating an instance.
        if (mInstance == null) {
            synchronized (ShareManager.class) {
                if (mInstance == null) {
                    mInstance = new ShareManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * 分享
     *
     * @param shareType    分享类型
     * @param shareContent 分享内容
     * @param activity     微博、QQ分享需要
     */
    public void share(int shareType, BaseShareContent shareContent, Activity activity) {
        // A shareType outside the five constants does nothing and shows no message; both WeChat
        // types go to one method, which uses the type to pick the scene.
        switch (shareType) {
            case ShareManager.SHARE_TYPE_SYSTEM:
                shareByDefault(shareContent);
                break;
            case ShareManager.SHARE_TYPE_QQ:
                shareByQQ(shareContent, activity);
                break;
            case ShareManager.SHARE_TYPE_WB:
                shareByWeibo(shareContent, activity);
                break;
            case ShareManager.SHARE_TYPE_WX_FRIENDS:
            case ShareManager.SHARE_TYPE_WX_MOMENTS:
                shareByWX(shareType, shareContent);
                break;
        }
    }


    /**
     * 通过微信分享
     *
     * @param shareType   分享类型
     * @param baseContent 分享内容
     */
    private void shareByWX(int shareType, BaseShareContent baseContent) {
        // Checked before any message is built, so without WeChat installed only a warning is
        // shown.
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtil.showWarn("请安装微信客户端");
            return;
        }
        SendMessageToWX.Req req;
        // getType must agree with the runtime class of the content, or the cast in that branch
        // throws ClassCastException; a type outside the three content constants sends nothing.
        switch (baseContent.getType()) {
            case SHARE_CONTENT_TYPE_TEXT:
                ShareContentText textContent = (ShareContentText) baseContent;
                WXTextObject textObj = new WXTextObject();
                textObj.text = textContent.getText();
                WXMediaMessage textObjMsg = new WXMediaMessage();
                textObjMsg.mediaObject = textObj;
                textObjMsg.description = textContent.getDescription();
                req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(String.valueOf(SHARE_CONTENT_TYPE_TEXT));
                req.message = textObjMsg;
                req.scene = shareType == SHARE_TYPE_WX_FRIENDS ? WX_FRIENDS : WX_CIRCLE;
                mWXApi.sendReq(req);
                break;
            case SHARE_CONTENT_TYPE_IMAGE:
                ShareContentImage imageContent = (ShareContentImage) baseContent;
                // Image source precedence is Bitmap first, then a non-empty path, then a resource
                // id above zero; with none of them set, nothing is sent.
                if (imageContent.getBitmap() != null) {// Bitmap
                    shareImageBitmapByWX(imageContent.getBitmap(), imageContent.getDescription(), shareType);
                } else if (!TextUtils.isEmpty(imageContent.getPath())) {// 本地图片路径
                    shareImagePathByWX(imageContent.getPath(), imageContent.getDescription(), shareType);
                } else if (imageContent.getResID() > 0) {// 图片资源ID
                    shareImageResIdByWX(imageContent.getResID(), imageContent.getDescription(), shareType);
                }
                break;
            case SHARE_CONTENT_TYPE_LINK:
                ShareContentLink linkContent = (ShareContentLink) baseContent;
                WXWebpageObject webObj = new WXWebpageObject();
                webObj.webpageUrl = linkContent.getUrl();
                WXMediaMessage webObjMsg = new WXMediaMessage();
                webObjMsg.mediaObject = webObj;
                webObjMsg.title = linkContent.getText();
                webObjMsg.description = linkContent.getDescription();
                // The link's thumbnail bitmap goes into the message alongside its title (taken
                // from getText) and description.
                webObjMsg.setThumbImage(linkContent.getThumb());
                req = new SendMessageToWX.Req();
                req.transaction = buildTransaction(String.valueOf(SHARE_CONTENT_TYPE_LINK));
                req.message = webObjMsg;
                req.scene = shareType == SHARE_TYPE_WX_FRIENDS ? WX_FRIENDS : WX_CIRCLE;
                mWXApi.sendReq(req);
                break;
        }
    }

    /**
     * 分享本地图片
     *
     * @param imagePath   图片路径
     * @param description 描述
     * @param shareType   分享类型
     */
    private void shareImagePathByWX(String imagePath, String description, int shareType) {
        // Decodes the whole file at full size on the calling thread, with no sampling options,
        // then shares it through the Bitmap path.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
        shareImageBitmapByWX(bitmap, description, shareType);
    }

    /**
     * 分享图片资源ID
     *
     * @param imageResID  图片资源ID
     * @param description 描述
     * @param shareType   分享类型
     */
    private void shareImageResIdByWX(int imageResID, String description, int shareType) {
        // The id is resolved through the Application's resources, so it must belong to this app's
        // own resources.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(sApplication.getResources(), imageResID);
        shareImageBitmapByWX(bitmap, description, shareType);
    }

    /**
     * 分享Bitmap
     *
     * @param bitmap      Bitmap
     * @param description 描述
     * @param shareType   分享类型
     */
    private void shareImageBitmapByWX(Bitmap bitmap, String description, int shareType) {
        // All three image sources end here; the bitmap is the message payload, and the description
        // is its only text.
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage imageObjMsg = new WXMediaMessage();
        imageObjMsg.mediaObject = imageObj;
        imageObjMsg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction(String.valueOf(SHARE_CONTENT_TYPE_IMAGE));
        req.message = imageObjMsg;
        req.scene = shareType == SHARE_TYPE_WX_FRIENDS ? WX_FRIENDS : WX_CIRCLE;
        mWXApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // The content type is used as a prefix on the current millisecond time: type "1" at
        // millisecond 123456 gives "1123456", and a null type gives just "123456".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * 默认分享
     *
     * @param baseContent 分享内容
     */
    private void shareByDefault(BaseShareContent baseContent) {
        // Uses the same dispatch as the WeChat path but has no installation check, since the
        // system chooser lists whatever apps can handle the intent.
        switch (baseContent.getType()) {
            case SHARE_CONTENT_TYPE_TEXT:
                ShareContentText textContent = (ShareContentText) baseContent;
                shareTextByDefault(textContent);
                break;
            case SHARE_CONTENT_TYPE_IMAGE:
                ShareContentImage imageContent = (ShareContentImage) baseContent;
                shareImageByDefault(imageContent);
                break;
            case SHARE_CONTENT_TYPE_LINK:
                ShareContentLink linkContent = (ShareContentLink) baseContent;
                shareLinkByDefault(linkContent);
                break;
        }
    }

    /**
     * 分享文字
     *
     * @param textContent 文字内容
     */
    private void shareTextByDefault(ShareContentText textContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TEXT);
        intent.putExtra(Intent.EXTRA_TEXT, textContent.getText());
        // The chooser is launched from the current top activity, so a foreground activity must
        // exist when this runs.
        Activity topActivity = ActivityUtils.getTopActivity();
        topActivity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * 分享链接
     *
     * @param linkContent 链接内容
     */
    private void shareLinkByDefault(ShareContentLink linkContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(MIME_TEXT);
        // Only the URL goes into the text; the link's title, description and thumbnail are not
        // sent through this path.
        intent.putExtra(Intent.EXTRA_TEXT, linkContent.getUrl());
        Activity topActivity = ActivityUtils.getTopActivity();
        topActivity.startActivity(Intent.createChooser(intent, "分享"));

    }

    /**
     * 分享图片
     *
     * @param imageContent 图片内容
     */
    private void shareImageByDefault(ShareContentImage imageContent) {
        // Unlike the WeChat and Weibo paths, a Bitmap in the content is not looked at here, so
        // content holding only a bitmap shares nothing.
        if (!TextUtils.isEmpty(imageContent.getPath())) {
            shareImagePathByDefault(imageContent.getPath());
        } else if (imageContent.getResID() > 0) {
            shareImageResIdByDefault(imageContent.getResID());
        }
    }


    /**
     * 分享本地图片
     *
     * @param imagePath 图片路径
     */
    private void shareImagePathByDefault(String imagePath) {
        File file = new File(imagePath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(MIME_IMAGE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(sApplication, "com.quavitor.chao", file) : Uri.fromFile(file));
        Activity topActivity = ActivityUtils.getTopActivity();
        topActivity.startActivity(Intent.createChooser(shareIntent, "分享"));
    }


    /**
     * 分享图片资源ID
     *
     * @param imageResID 图片资源ID
     */
    private void shareImageResIdByDefault(int imageResID) {
        // UriUtil turns the resource id into a URI string, which is parsed back into a Uri for
        // EXTRA_STREAM.
        String drawableUriString = UriUtil.getDrawableUriString(sApplication, imageResID);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(MIME_IMAGE);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(drawableUriString));
        Activity topActivity = ActivityUtils.getTopActivity();
        topActivity.startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    /**
     * 分享文字
     *
     * @param info 分享信息
     */
    public void shareText(ShareInfo info) {
        // The builder is bound to the top activity, which startChooser launches from; title "A"
        // and link "B" give the text "A B", and the title is also the subject.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(ActivityUtils.getTopActivity());
        builder.setType(MIME_TEXT);
        builder.setText(info.getTitle() + " " + info.getLink());
        builder.setSubject(info.getTitle());
        builder.createChooserIntent();
        builder.startChooser();
    }


    /**
     * 分享文字
     *
     * @param text  文字
     * @param title 标题
     */
    public void shareProfile(String text, String title) {
        // Works like shareText, but the caller supplies the text and subject directly.
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(ActivityUtils.getTopActivity());
        builder.setType(MIME_TEXT);
        builder.setText(text);
        builder.setSubject(title);
        builder.createChooserIntent();
        builder.startChooser();
    }


    private void shareByWeibo(BaseShareContent shareContent, Activity activity) {
        // The installation check goes through WbSdk with the Application context, before any
        // message is built.
        if (!WbSdk.isWbInstall(sApplication)) {
            ToastUtil.showWarn("请安装微博客户端");
            return;
        }
        switch (shareContent.getType()) {
            case SHARE_CONTENT_TYPE_TEXT:
                ShareContentText textContent = (ShareContentText) shareContent;
                shareTextByWeibo(textContent, activity);
                break;
            case SHARE_CONTENT_TYPE_IMAGE:
                ShareContentImage imageContent = (ShareContentImage) shareContent;
                shareImageByWeibo(imageContent, activity);
                break;
            case SHARE_CONTENT_TYPE_LINK:
                ShareContentLink linkContent = (ShareContentLink) shareContent;
                shareLinkByWeibo(linkContent, activity);
                break;
        }
    }

    private void shareTextByWeibo(ShareContentText textContent, Activity activity) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = textContent.getText();
        // The action URL and description travel in the same text object as the text.
        textObject.actionUrl = textContent.getActionUrl();
        textObject.description = textContent.getDescription();
        weiboMessage.textObject = textObject;
        // A new handler is created with the activity passed on each share and kept statically
        // until the next share.
        // 初始化微博的分享handler
        wbShareHandler = new WbShareHandler(activity);
        wbShareHandler.registerApp();
        wbShareHandler.shareMessage(weiboMessage, true);
    }


    private void shareLinkByWeibo(ShareContentLink linkContent, Activity activity) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        // The link's text becomes the page title, and its URL becomes actionUrl.
        mediaObject.title = linkContent.getText();
        mediaObject.actionUrl = linkContent.getUrl();
        mediaObject.description = linkContent.getDescription();
        mediaObject.setThumbImage(linkContent.getThumb());
        weiboMessage.mediaObject = mediaObject;
        // 初始化微博的分享handler
        wbShareHandler = new WbShareHandler(activity);
        wbShareHandler.registerApp();
        wbShareHandler.shareMessage(weiboMessage, true);
    }


    private void shareImageByWeibo(ShareContentImage imageContent, Activity activity) {
        // Uses the same precedence as the WeChat image share: Bitmap, then a non-empty path, then
        // a positive resource id; with none set, nothing is shared.
        if (imageContent.getBitmap() != null) {
            shareImageBitmapByWeibo(imageContent.getBitmap(), activity);
        } else if (!TextUtils.isEmpty(imageContent.getPath())) {
            shareImagePathByWeibo(imageContent.getPath(), activity);
        } else if (imageContent.getResID() > 0) {
            shareImageResIdByWeibo(imageContent.getResID(), activity);
        }
    }

    private void shareImageBitmapByWeibo(Bitmap bitmap, Activity activity) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        weiboMessage.imageObject = imageObject;
        // 初始化微博的分享handler
        wbShareHandler = new WbShareHandler(activity);
        wbShareHandler.registerApp();
        wbShareHandler.shareMessage(weiboMessage, true);
    }

    private void shareImagePathByWeibo(String imagePath, Activity activity) {
        // Decodes the whole file at full size on the calling thread before handing the bitmap to
        // the Bitmap path.
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);
        shareImageBitmapByWeibo(bitmap, activity);
    }

    private void shareImageResIdByWeibo(int imageResID, Activity activity) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(sApplication.getResources(), imageResID);
        shareImageBitmapByWeibo(bitmap, activity);
    }


    private void shareByQQ(BaseShareContent baseContent, Activity activity) {
        // Image content is answered with a warning toast, so only text and links are passed on to
        // QQ.
        if (!mTencent.isQQInstalled(sApplication)) {
            ToastUtil.showWarn("请安装QQ客户端");
            return;
        }
        switch (baseContent.getType()) {
            case SHARE_CONTENT_TYPE_TEXT:
                ShareContentText textContent = (ShareContentText) baseContent;
                shareTextByQQ(textContent, activity);
                break;
            case SHARE_CONTENT_TYPE_IMAGE:
                ToastUtil.showWarn("暂时不支持");
                break;
            case SHARE_CONTENT_TYPE_LINK:
                ShareContentLink linkContent = (ShareContentLink) baseContent;
                shareLinkByQQ(linkContent, activity);
                break;
        }
    }

    private void shareTextByQQ(ShareContentText textContent, Activity activity) {
        // A second check by package name, on top of mTencent.isQQInstalled in shareByQQ; the
        // passed activity serves only this check, and the launch uses the top activity.
        if (isQQClientAvailable(activity)) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, textContent.getText());
            // An explicit component in the QQ package is launched directly, bypassing the chooser;
            // startActivity throws ActivityNotFoundException if that activity is not present.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final ComponentName componentName = new ComponentName("com.tencent.mobileqq",
                    "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(componentName);
            Activity topActivity = ActivityUtils.getTopActivity();
            topActivity.startActivity(intent);
        } else {
            ToastUtil.showWarn("您需要安装QQ客户端");
        }
    }

    /**
     * Scans every installed package (flags 0) and returns true at the first exact package-name
     * match; a null list or no match gives false.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void shareLinkByQQ(ShareContentLink linkContent, Activity activity) {
        final Bundle params = new Bundle();
        // The Tencent SDK reads this bundle: the link's text becomes the title and its description
        // the summary, and the outcome arrives at mQQShareIUiListener.
        params.putInt("req_type", 1);
        params.putString("title", linkContent.getText());
        params.putString("summary", linkContent.getDescription());
        params.putString("targetUrl", linkContent.getUrl());
        params.putString("appName", "CHAO社区");
        mTencent.shareToQQ(activity, params, mQQShareIUiListener);
    }

    /**
     * 用多图分享的形式分享到微博
     */
    public static void shareMultiPicture2Weibo(final ShareInfo shareInfo, PostBean mPostBean) {
        // The toast shows before any download starts, and the share only opens after every picture
        // has been saved.
        ToastUtil.success("正在下载，请稍后...");
        downloadPictures(mPostBean, new DownloadCallback() {
            @Override
            public void onSuccess(ArrayList<Uri> uris) {
                // The description and link are joined with no separator: post text "T",
                // description "D" and link "L" give "T\n\nDL".
                String content = mPostBean.getText() + "\n\n" + shareInfo.getDescription() + shareInfo.getLink();

                ToastUtil.success("下载完毕！");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置要分享的类型为多张图片
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.sina.weibo");//这里是设置分享到指定的微博客户端
                // Together with setPackage, this makes the intent explicit to one Weibo composer
                // activity, so no chooser appears.
                shareIntent.setClassName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                // The activity is started from the application context, not an Activity, and
                // starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
                // the read grant lets Weibo open the content URIs in EXTRA_STREAM.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                MyApp.getContext().startActivity(shareIntent);
            }

            @Override
            public void onFailed() {
                // This can show once per failed picture, because downloadPictures reports each
                // failure separately.
                ToastUtil.success("下载失败，请重试！");
            }
        });
    }

    /**
     * Starts one download per media item without waiting, and collects URIs in completion order
     * rather than media order. onSuccess fires once, when the count reaches the media count; each
     * failed download calls onFailed, after which the count can no longer reach the total. For
     * example, 3 media with 2 successes and 1 failure give one onFailed and no onSuccess; an empty
     * media list calls neither.
     */
    public static void downloadPictures(final PostBean postBean, final DownloadCallback callback) {
        //图片下载队列
        final ArrayList<Uri> uris = new ArrayList<>();
        List<MediaBean> medias = postBean.getMedias();
        for (int i = 0; i < medias.size(); i++) {
            final MediaBean mediaBean = medias.get(i);
            DownloadPictureUtil.downloadPicture(MyApp.getContext(), mediaBean.getUrl(), new DownloadPictureUtil.DownloadCallback() {
                @Override
                public void onSuccess(String path) {
                    // Chooses the URI the same way as shareImagePathByDefault: a FileProvider
                    // content URI on API 24 and above, a file URI below.
                    uris.add(Build.VERSION.SDK_INT > 23 ? FileProvider.getUriForFile(MyApp.getContext(), "com.quavitor.chao", new File(path)) : Uri.fromFile(new File(path)));
                    // The media list size is read again at callback time and compared with the
                    // URIs of this call.
                    if (uris.size() == postBean.getMedias().size()) {
                        callback.onSuccess(uris);
                    }

                }

                @Override
                public void onFailed() {
                    callback.onFailed();
                }
            });
        }
    }

    /**
     * Outcome of downloadPictures: onSuccess at most once, with every URI, and onFailed once per
     * failed download.
     */
    public interface DownloadCallback {
        void onSuccess(ArrayList<Uri> uris);

        void onFailed();
    }

}
