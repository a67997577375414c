package com.quavitor.chao.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ActivityUtils;
import com.chenenyu.router.Router;
import com.chenenyu.router.matcher.BrowserMatcher;
import com.chenenyu.router.matcher.DirectMatcher;
import com.chenenyu.router.matcher.SchemeMatcher;
import com.chenenyu.router.template.RouteTable;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.constant.Type;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.common.EditorUtils;
import com.quavitor.chao.common.GlideEngine;
import com.quavitor.chao.common.LubanCompressEngine;
import com.quavitor.chao.common.MyApp;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.editor.EditorVideoActivity;
import com.quavitor.chao.module.editor.fragment.CreateEditFragment;
import com.quavitor.chao.module.homefeed.livedata.FeedLiveData;
import com.quavitor.chao.module.homefeed.livedata.FeedPositionLiveData;
import com.quavitor.chao.module.viewer.ViewerManager;
import com.quavitor.chao.module.viewer.model.ViewerImageBean;
import com.quavitor.chao.module.viewer.view.listener.OnBigImageClickListener;
import com.quavitor.chao.module.viewer.view.listener.OnBigImageLongClickListener;
import com.quavitor.chao.module.viewer.view.listener.OnBigImagePageChangeListener;
import com.quavitor.chao.module.viewer.view.listener.OnOriginProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  对Router的自封装
 */
public class MyRouterManager {

    /**
     * URI keys passed to enterUri and the Router. Of these, only KEY_CREATE_EDIT is mapped to a
     * class in init's route table.
     */
    public final static String KEY_search_tag_fragment = "chaofakeurl://apppage/search_tag_fragment";
    public final static String KEY_recommend_contact_fragment = "chaofakeurl://apppage/recommend_contact_fragment";//推荐联系人

    public final static String KEY_feed_fragment = "chaofakeurl://apppage/feed_fragment";//feed流

    public final static String KEY_fragment_host = "chaofakeurl://apppage/fragment_host";//fragment容器

    public final static String KEY_editor_search_topic_fragment = "chaofakeurl://apppage/editor_search_topic_fragment";//帖子编辑（话题搜索）
    public final static String KEY_editor_search_member_fragment = "chaofakeurl://apppage/editor_search_member_fragment";//帖子编辑（会员搜索）
    public final static String KEY_editor_search_loc_fragment = "chaofakeurl://apppage/editor_search_loc_fragment";//帖子编辑（地点搜索）

    public final static String KEY_SEARCH = "chaofakeurl://search";
    public final static String KEY_post_detail = "chaofakeurl://post";
    public final static String KEY_EXTERNAL = "chaofakeurl://external";

    public final static String KEY_CREATE_EDIT = "chaofakeurl://apppage/create_edit"; //发布或编辑帖子的页面
    public final static String KEY_INTERNAL = "chaofakeurl://internal";
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a reference to a partly constructed instance.
     */
    private volatile static MyRouterManager mInstance;
    private MyRouterManager() {}

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static MyRouterManager getInstance() {
        if (mInstance == null) {
            synchronized (MyRouterManager.class) {
                if (mInstance == null) {
                    mInstance = new MyRouterManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Clearing first keeps repeated calls from stacking duplicate matchers. The numbers are
     * matcher priorities, and the Router tries higher ones first: exact matches at 4096, then
     * scheme at 256, RESTful parameters at 1 and browser URLs at 0.
     */
    public void init(Context context) {
        Router.clearMatcher();
        Router.registerMatcher(new DirectMatcher(4096));
        Router.registerMatcher(new SchemeMatcher(256));
        Router.registerMatcher(new RestfulParamsMatcher(1));
        Router.registerMatcher(new BrowserMatcher(0));
        // Registers KEY_CREATE_EDIT so that the Router resolves that URI to CreateEditFragment.
        Router.handleRouteTable(new RouteTable() {
            @Override
            public void handle(Map<String, Class<?>> map) {
                map.put(KEY_CREATE_EDIT, CreateEditFragment.class);
            }
        });
    }

    private static String getQueryParameter(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        return uri.getQueryParameter(key);
    }

    /**
     * Receiver variant of enterUri. It starts from the given context instead of the top Activity
     * and adds NEW_TASK, which Android requires when starting an Activity from a non-Activity
     * context. CLEAR_TOP finishes any activities above an existing instance of the target.
     */
    public void enterUriFromReceiver(Context context, String uriStr, Bundle bundle) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        Bundle b = bundle;
        if (b == null) {
            b = new Bundle();
        }
        String inneruriStr = uriStr;
        if (uriStr.startsWith(KEY_EXTERNAL)) {
            inneruriStr = getQueryParameter(uriStr, "link");
            if (TextUtils.isEmpty(inneruriStr)) {
                return;
            }
        }
        Uri inneruri = Uri.parse(inneruriStr);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(inneruri);
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both branches start the same intent; the NEW_TASK flag set above is what makes the plain
        // Context branch allowed.
        if(context instanceof Activity){
            ((Activity)context).startActivity(intent);
        }else{
            context.startActivity(intent);
        }
    }

    public void enterUri(String uriStr) {
        enterUri(uriStr, null);
    }

    /**
     * An empty URI is ignored. A null bundle is replaced by an empty one before putExtras. The
     * external-link unwrapping matches enterFromReceiver, but no task flags are set because the
     * intent starts from an Activity.
     */
    public void enterUri(String uriStr, Bundle bundle) {
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        Bundle b = bundle;
        if (b == null) {
            b = new Bundle();
        }
        String inneruriStr = uriStr;
        if (uriStr.startsWith(KEY_EXTERNAL)) {
            inneruriStr = getQueryParameter(uriStr, "link");
            if (TextUtils.isEmpty(inneruriStr)) {
                return;
            }
        }
        // The intent names no component, so Android resolves the target from the URI against
        // declared intent filters.
        Uri inneruri = Uri.parse(inneruriStr);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(inneruri);
        intent.putExtras(b);
        // ActivityUtils supplies the foreground Activity, which is why callers of enterUri never
        // pass a Context.
        Activity activity = ActivityUtils.getTopActivity();
        activity.startActivity(intent);
    }

    /**
     * 进入明细
     * @param feedResponse
     * @param pos
     * @param title
     * @param subTitle
     */
    public void enterFeed(FeedResponse feedResponse, int pos, String title, String subTitle) {
        //先设置列表数据
        FeedLiveData.getInstance().setValue(feedResponse);
        //再设置feed的当前位置
        FeedPositionLiveData.getInstance().setValue(pos);
        // The title and subtitle travel as extras, while the feed list and position reach the next
        // page only through the LiveData singletons set above.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("subtitle", subTitle);

        // When the item at pos has a post, its id goes into the query: pos 2 holding post id 77
        // gives ".../feed_fragment?post_id=77". pos must be within the list, or list.get throws.
        String url = KEY_feed_fragment;
        if (feedResponse != null && feedResponse.data != null && feedResponse.data instanceof List) {
            List<FeedBean> list = (List<FeedBean>) feedResponse.data;
            FeedBean feedBean = list.get(pos);
            FeedBean bean = null;
            // The instanceof test is false only for a null element, so a null item keeps the URL
            // without post_id.
            if (feedBean instanceof FeedBean) {
                bean = (FeedBean) feedBean;
            }
            if (bean != null && bean.getPost() != null) {
                url = KEY_feed_fragment + "?post_id=" + bean.getPost().getId();
            }
        }
        enterUri(url, bundle);
    }

    /**
     * 进入帖子详情
     * @param post_id
     * @param is_show_input
     */
    public void enterPost(String post_id, boolean is_show_input) {
        // Unlike the FeedResponse overload, the post id goes in the extras, and the URL stays
        // bare.
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post_id);
        bundle.putBoolean("is_show_input", is_show_input);
        enterUri(KEY_post_detail, bundle);
    }

    /**
     * Same as the two-argument overload, plus the is_scroll_comment flag in the extras.
     */
    public void enterPost(String post_id, boolean is_show_input, boolean is_scroll_comment) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post_id);
        bundle.putBoolean("is_show_input", is_show_input);
        bundle.putBoolean("is_scroll_comment", is_scroll_comment);
        enterUri(KEY_post_detail, bundle);
    }

    /**
     * Builds the post URL the way enterFeed builds the feed URL, but publishes nothing to
     * LiveData, so the detail page gets only the query id and the title extras.
     */
    public void enterPost(FeedResponse feedResponse, int pos, String title, String subTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("subtitle", subTitle);

        String url = KEY_post_detail;
        if (feedResponse != null && feedResponse.data != null && feedResponse.data instanceof List) {
            List<FeedBean> list = (List<FeedBean>) feedResponse.data;
            FeedBean feedBean = list.get(pos);
            FeedBean bean = null;
            if (feedBean instanceof FeedBean) {
                bean = (FeedBean) feedBean;
            }
            if (bean != null && bean.getPost() != null) {
                url = KEY_post_detail + "?post_id=" + bean.getPost().getId();
            }
        }
        enterUri(url, bundle);
    }

    /**
     * 会员详情
     * @param member_id
     */
    public void enterMemberProfile(String member_id) {
        try {
            // %s inserts member_id without URL encoding, and a null id becomes the text "null".
            // Any exception from formatting or navigation is printed and swallowed.
            String uriStr = String.format("chaofakeurl://memberProfile?member_id=%s", member_id);
            MyRouterManager.getInstance().enterUri(uriStr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 勋章获得页面
     * @param medalId
     */
    public void enterMedalAcquired(String medalId) {
        try {
            // Same pattern as enterMemberProfile, with the medal id in the query.
            String uriStr = String.format("chaofakeurl://medalReward?medal_id=%s", medalId);
            MyRouterManager.getInstance().enterUri(uriStr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入发布帖子的页面，生成编辑器的基本信息，然后 enterUri(MyRouterManager.KEY_CREATE_EDIT, bundle);
     * @param bundle
     */
    public void enterEdit(FragmentActivity activity, Bundle bundle) {
        // The picker opens only in onLogin; onUnlogin does nothing, so a logged-out user stays on
        // the current page.
        LoginManager.getInstance().checkLoginAction(new LoginManager.LoginActionCallback() {
            @Override
            public void onLogin() {
                // Allows up to 9 pictures or 1 video. Mutual exclusion stops photos and video
                // being mixed. Pictures are Luban-compressed at a 1:1 aspect ratio with GIFs
                // excluded, and the video limits are passed as 901 and 4 seconds.
                EasyPhotos.createAlbum(activity, true, GlideEngine.getInstance())
                        .filter(Type.all())
                        .setSelectMutualExclusion(true)
                        .setPictureCount(9)
                        .isCompress(true)
                        .setCompressEngine(LubanCompressEngine.getInstance())
                        .setGif(false).setAspectRatio(1, 1)
                        .setVideoCount(1).setVideoMaxSecond(900 + 1).setVideoMinSecond(3 + 1)
                        .setPuzzleMenu(false)
                        .setCleanMenu(false)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalImage) {
                                // An empty selection does nothing. With mutual exclusion on, the
                                // first item's type stands for the whole selection.
                                if (photos.size() > 0) {
                                    ArrayList<LocalMediaBean> localMedias = new ArrayList<>();
                                    for (Photo photo : photos) {
                                        localMedias.add(LocalMediaBean.photo2LocalMedia(photo));
                                    }
                                    // 如果选择的是视频
                                    if (localMedias.get(0).isVideo) {
                                        Bundle b = new Bundle();
                                        b.putSerializable("data", localMedias);
                                        // putAll runs after "data" is set, so a caller key named
                                        // "data" would replace the picked media.
                                        if (bundle != null) {
                                            b.putAll(bundle);
                                        }
                                        // Videos go straight to the video editor with the raw
                                        // list. Pictures first need a cover and then reach the
                                        // create-edit page through its route key.
                                        BaseActivity.toNext(EditorVideoActivity.class, b);
                                    }
                                    // 如果选择的是图片
                                    else {
                                        // 生成封面
                                        EditorUtils.generateCover(MyApp.getContext(), localMedias, new EditorUtils.GenerateCoverCallback() {
                                            @Override
                                            public void onSuccess(EditorMediaBean editorMediaBean) {
                                                Bundle b = new Bundle();
                                                b.putSerializable("extra_editor_media_bean", editorMediaBean);
                                                // The caller's bundle is applied last here as well,
                                                // so it can override extra_editor_media_bean.
                                                if (bundle != null) {
                                                    b.putAll(bundle);
                                                }
                                                MyRouterManager.getInstance().enterUri(KEY_CREATE_EDIT, b);
                                            }

                                            @Override
                                            public void onFailed() {
                                                // On cover failure, only a toast is shown and no
                                                // page opens.
                                                ToastUtil.error("生成封面失败！");
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onUnlogin() {

            }
        });
    }

    public void enterEditEditMode(FragmentActivity activity, PostBean postBean) {
    }

    /**
     * Posts of type 2 return before any viewer setup. Each media item becomes one viewer entry,
     * with an origin URL and a thumbnail URL sized from the media's width and height. index
     * chooses the first image shown.
     */
    public void enterViewer(Context context, PostBean postBean, int index, View sharedElement) {
        // 视频类型的帖子不进入图片查看器
        if (postBean.getType() == 2) return;
        List<ViewerImageBean> images = new ArrayList<>();
        for (MediaBean mediaBean : postBean.getMedias()) {
            ViewerImageBean viewerImageBean = new ViewerImageBean();
            String originUrl = MyImageLoader.dealOriginUrl(mediaBean.getUrl());
            viewerImageBean.setOriginUrl(originUrl);
            String thumbnailUrl = MyImageLoader.dealUrl(mediaBean.getUrl(), null, mediaBean.getWidth(), mediaBean.getHeight());
            viewerImageBean.setThumbnailUrl(thumbnailUrl);
            images.add(viewerImageBean);
            viewerImageBean.setPostBean(postBean);
            viewerImageBean.setMediaBean(mediaBean);
        }
        ViewerManager.LoadStrategy loadStrategy;
        loadStrategy = ViewerManager.LoadStrategy.Default;
        // The viewer closes by dragging up or down but not by tapping. It shows no close or
        // download button, shows a number indicator, and zooms in over 300 ms.
        ViewerManager.getInstance().setContext(context)
                .setIndex(index)
                 .setViewerImageBeanList(images)/*加载model的List*/
                .setLoadStrategy(loadStrategy)
                .setFolderName("CHAO/Download")//设置图片下载后保存在SD卡的文件名
                .setZoomTransitionDuration(300)
                .setShowErrorToast(false)//加载失败的时候弹出Toast提示
                .setEnableClickClose(false)//点击关闭查看器
                .setEnableDragClose(true)//手势下拉关闭查看器
                .setEnableUpDragClose(true)//手势上拉关闭查看器
                .setShowCloseButton(false)
                .setCloseIconResId(R.drawable.ic_action_close)
                .setShowDownButton(false) //显示下载按钮
                .setDownIconResId(R.drawable.icon_download_new) //下载按钮的icon
                .setShowIndicator(true)//设置显示数字指示器
                .setErrorPlaceHolder(R.drawable.load_failed)//设置加载失败的占位图
                .setBigImageClickListener(new OnBigImageClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        //单击大图的事件回调，position表示当前展示第几张图片
                    }
                })
                .setBigImageLongClickListener(new OnBigImageLongClickListener() {
                    @Override
                    public boolean onLongClick(View view, int position) {
                        //长按大图的事件回调，position表示当前展示第几张图片
                        return false;
                    }
                })
                .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The monitoring agent's enter and exit calls bracket the callback body
                        // and must stay paired.
                        NBSActionInstrumentation.onPageSelectedEnter(position, this);
                        //大图页面切换到某一张的事件回调
                        NBSActionInstrumentation.onPageSelectedExit();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                .setProgressLayoutId(R.layout.viewer_sh_default_progress_layout, new OnOriginProgressListener() {
                    @Override
                    public void finish(View currentProgress) {

                    }

                    @Override
                    public void progress(View currentProgress, int progress) {
                        // The progress layout must contain a ProgressBar with id sh_progress_view;
                        // otherwise findViewById returns null here.
                        ProgressBar rateViewLayout = currentProgress.findViewById(R.id.sh_progress_view);
                        rateViewLayout.setProgress(progress);//加载进度的百分比
                    }
                })
                .start();
    }
}
