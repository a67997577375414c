/*
 * Fetches share information for a topic or post and shows a bottom sheet of share targets.
 * shareTopic and both sharePost overloads request a ShareInfo and pass it to show, along with the
 * post when there is one. In the sheet, copy-link puts the link on the clipboard. For the other
 * targets there are two paths: admins sharing a type-1 post to target 3 take a multi-picture path,
 * and everything else builds a ShareContentLink, loads a thumbnail from the cover image
 * asynchronously, and then hands both to ShareManager.
 */
package com.quavitor.chao.module.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.FeedBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.ProfileBean;
import com.quavitor.chao.base.api.model.ShareInfo;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.PostService;
import com.quavitor.chao.base.api.service.TopicService;
import com.quavitor.chao.base.util.ClipboardUtils;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.share.adapter.ShareAdapter;
import com.quavitor.chao.module.share.model.ShareContentLink;
import com.quavitor.chao.module.share.model.ShareItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ShareBottomSheet {


    /**
     * A failed request is ignored here, so neither a sheet nor a message appears.
     */
    public static void shareTopic(final Activity mContext, String topicId) {
        HttpManager.getInstance()
                .createApi(TopicService.class)
                .shareInfo(topicId)
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object shareInfo) throws Exception {
                        ShareBottomSheet.show(mContext, (ShareInfo) shareInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

    }

    /**
     * The FeedBean supplies the id for the request and its nested post for the sheet.
     */
    public static void sharePost(final Activity mContext, FeedBean feedBean) {
        final FeedBean data = feedBean;
        HttpManager.getInstance()
                .createApi(PostService.class)
                .postShareInfo(data.getId())
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object shareInfo) throws Exception {
                        ShareBottomSheet.show(mContext, (ShareInfo) shareInfo, data.getPost());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showWarn("获取分享信息失败！");
                    }
                });

    }

    public static void sharePost(final Activity mContext, PostBean postBean) {
        final PostBean data = postBean;
        HttpManager.getInstance()
                .createApi(PostService.class)
                .postShareInfo(data.getId())
                .compose(SchedulerProvider.getInstance().<Object>applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object shareInfo) throws Exception {
                        ShareBottomSheet.show(mContext, (ShareInfo) shareInfo, data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showWarn("获取分享信息失败！");
                    }
                });

    }

    /**
     * Without a post, the admin multi-picture branch can never run.
     */
    public static void show(Activity activity, ShareInfo shareInfo) {
        show(activity, shareInfo, null);
    }

    public static void show(final Activity mContext, final ShareInfo shareInfo, final PostBean postBean) {
        // The first ShareItem argument is the type passed to ShareManager.share; type 0 is handled
        // locally as copy-link.
        List<ShareItem> list = new ArrayList<>();
        list.add(new ShareItem(1, R.drawable.ic_share_wechat_friend, "微信"));
        list.add(new ShareItem(2, R.drawable.ic_share_wechat_trend, "朋友圈"));
        list.add(new ShareItem(3, R.drawable.ic_share_weibo, "微博"));
        list.add(new ShareItem(4, R.drawable.ic_share_qq, "QQ"));
        list.add(new ShareItem(0, R.drawable.ic_share_copylink, "复制链接"));


        final BottomSheetDialog dialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        View view = mContext.getLayoutInflater().inflate(R.layout.bottom_sheet_share, null);
        RecyclerView rvTop = view.findViewById(R.id.rvTop);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTop.setLayoutManager(linearLayoutManager);
        final ShareAdapter topAdapter = new ShareAdapter(list);
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // shareInfo can be null when show is called directly; the sheet still opens, but
                // every tap only warns.
                if (shareInfo == null) {
                    ToastUtil.showWarn("获取分享信息失败！");
                    return;
                }

                ShareItem shareItem = (ShareItem) topAdapter.getItem(position);

                final ShareContentLink shareContentLink = shareInfo2ShareContentLink(shareInfo);
                // Type 2 is set on the content for every target.
                shareContentLink.setType(2);

                if (shareItem.getType() == 0) {
                    //复制链接
                    ClipboardUtils.copyText(shareInfo.getLink());
                    ToastUtil.success("已复制");
                    // Among the targets, only copy-link closes the sheet; the other paths leave it
                    // open.
                    dialog.dismiss();
                } else {

                    // A guest has no cached profile.
                    ProfileBean profile = LoginManager.getInstance().getProfile();
                    // Guests, who have no profile, and non-admins skip the multi-picture branch.
                    boolean isAdmin = profile != null && profile.isIs_admin();

                    // This branch passes the raw ShareInfo and post to shareMultiPicture2Weibo,
                    // skipping the link content and thumbnail.
                    if (isAdmin
                            && shareItem.getType() == 3
                            && postBean != null
                            && postBean.getType() == 1) {
                        ShareManager.getInstance().shareMultiPicture2Weibo(shareInfo, postBean);
                        return;
                    }

                    // share runs only after the thumbnail from the cover image URL is ready; if
                    // that fails, only a retry toast appears and nothing is shared.
                    ShareThumbUtil.newInstance().generateThumbAsync(mContext, shareInfo.getCover_image_url(), new ShareThumbUtil.ThumbGenerateListener() {
                        @Override
                        public void onFinish(Bitmap bitmap) {
                            shareContentLink.setThumb(bitmap);
                            ShareManager.getInstance().share(shareItem.getType(), shareContentLink, mContext);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showWarn("生成略缩图失败，请重试");
                        }
                    });
                }
            }
        });

        rvTop.setAdapter(topAdapter);
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Copies the title, link and description; the caller sets the type and thumbnail afterward.
     */
    private static ShareContentLink shareInfo2ShareContentLink(ShareInfo shareInfo) {
        ShareContentLink shareContentLink = new ShareContentLink();
        shareContentLink.setText(shareInfo.getTitle());
        shareContentLink.setUrl(shareInfo.getLink());
        shareContentLink.setDescription(shareInfo.getDescription());
        return shareContentLink;
    }

}
