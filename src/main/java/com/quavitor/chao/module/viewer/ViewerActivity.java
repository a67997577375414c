/*
 * Everything the viewer shows comes from the ViewerManager singleton. initIntent takes its image
 * list and a clamped index, initViews builds the pager, buttons and danmaku helper, and
 * loadDataLazy binds the author and the first page. mCurrentIndex is the shared cursor read by the
 * bars, the original button and the danmaku; onPageSelected moves it and then calls onPageShown.
 * Each original is downloaded by Glide, with its progress reported per URL through ProgressManager
 * and tracked in mLoadingOrigins until onOriginDone or destroyItem drops it. Like and danmaku
 * requests go into mDisposables, which onDestroy clears; onDestroy also resets the manager if it
 * still holds this viewer's list.
 */
package com.quavitor.chao.module.viewer;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeMyImageView;

import com.blankj.utilcode.util.BarUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.AuthorBean;
import com.quavitor.chao.base.api.model.DanmakuBean;
import com.quavitor.chao.base.api.model.MediaBean;
import com.quavitor.chao.base.api.model.PinBean;
import com.quavitor.chao.base.api.model.PostBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.MediaService;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.base.widget.image.MyImageLoader;
import com.quavitor.chao.base.widget.image.glide.GlideApp;
import com.quavitor.chao.common.EventManager;
import com.quavitor.chao.module.account.LoginActivity;
import com.quavitor.chao.module.account.LoginManager;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.module.comment.InputPinActivity;
import com.quavitor.chao.module.share.ShareBottomSheet;
import com.quavitor.chao.module.viewer.glide.sunfusheng.progress.OnProgressListener;
import com.quavitor.chao.module.viewer.glide.sunfusheng.progress.ProgressManager;
import com.quavitor.chao.module.viewer.model.ViewerImageBean;
import com.quavitor.chao.module.viewer.tool.image.DownloadPictureUtil;
import com.quavitor.chao.module.viewer.view.DragCloseLayout;
import com.quavitor.chao.module.viewer.view.HackyViewPager;
import com.quavitor.chao.module.viewer.view.danmaku.DanmakuHelper;
import com.quavitor.chao.module.viewer.view.listener.OnBigImageClickListener;
import com.quavitor.chao.module.viewer.view.listener.OnBigImageLongClickListener;
import com.quavitor.chao.module.viewer.view.listener.OnBigImagePageChangeListener;
import com.quavitor.chao.module.viewer.view.listener.OnOriginProgressListener;
import com.quavitor.chao.router.MyRouterManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.ui.widget.DanmakuView;
import okhttp3.ResponseBody;

/**
 * The image viewer, opened through ViewerManager (MyRouterManager.enterViewer, from the feeds and
 * the post detail) over the screen it came from. It pages through a post's images: a pinch or a
 * double tap zooms, a drag up or down closes, and the original size loads on demand with its
 * progress. The pins of the image shown fly over it as danmaku, and the bars act on that image:
 * the author's profile, share, danmaku on or off, a new pin, like, and saving it to the gallery.
 */
public class ViewerActivity extends BaseActivity {

    /**
     * Seconds between two pins entering: the pins of an image have no time of their own.
     */
    private static final float PIN_INTERVAL = 1.2f;

    /**
     * Butter Knife fills these fields from activity_viewer, and nothing in initIntent reads them.
     */
    @BindView(R.id.ivAvatar)
    BGABadgeMyImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.ivMedal)
    ImageView ivMedal;
    @BindView(R.id.ibMenu)
    ImageButton ibMenu;
    @BindView(R.id.tv_indicator)
    TextView tvIndicator;
    @BindView(R.id.btn_show_origin)
    Button btnShowOrigin;
    @BindView(R.id.fm_image_show_origin_container)
    FrameLayout fmImageShowOriginContainer;
    @BindView(R.id.fm_center_progress_container)
    FrameLayout fmCenterProgressContainer;
    @BindView(R.id.imgCloseButton)
    ImageView imgCloseButton;
    @BindView(R.id.img_download)
    ImageView imgDownload;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.viewPager)
    HackyViewPager viewPager;
    @BindView(R.id.ibList)
    ImageButton ibList;
    @BindView(R.id.etInput)
    TextView etInput;
    @BindView(R.id.layoutInput)
    RelativeLayout layoutInput;
    @BindView(R.id.ibLike)
    ImageButton ibLike;
    @BindView(R.id.layoutTop)
    ConstraintLayout layoutTop;
    @BindView(R.id.layoutBottom)
    LinearLayout layoutBottom;
    @BindView(R.id.mDanmakuView)
    DanmakuView mDanmakuView;

    /**
     * The process-wide ViewerManager. Its settings and listeners are read each time they are
     * needed, not copied.
     */
    private ViewerManager mManager;
    /**
     * This is the manager's own list, kept by reference: onDestroy compares the two by identity to
     * tell whether the manager still belongs to this viewer.
     */
    private List<ViewerImageBean> mImages;
    /**
     * Index of the page shown. initIntent and onPageSelected keep it within 0 to size minus 1, and
     * currentImage relies on that.
     */
    private int mCurrentIndex;
    /**
     * The pages the pager has built, by position. loadOrigin needs the page to reach its
     * PhotoView, so it does nothing for a position missing here.
     */
    private final SparseArray<View> mPages = new SparseArray<>();
    /**
     * The pages showing their original.
     */
    private final SparseBooleanArray mOriginShown = new SparseBooleanArray();
    /**
     * The originals downloading now, with the percent they have reached.
     */
    private final Map<String, Integer> mLoadingOrigins = new HashMap<>();
    /**
     * Holds the like and danmaku subscriptions so that onDestroy can dispose of them together.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The media whose like or unlike request is still on its way.
     */
    private final Set<String> mLikingMedia = new HashSet<>();
    /**
     * Built once from the manager's progress layout, or null when the manager gives -1.
     * OnOriginProgressListener draws the percent into it.
     */
    private View mProgressView;
    private DanmakuHelper mDanmakuHelper;
    /**
     * The root's black background; mDragListener lowers its alpha while a page is dragged.
     */
    private ColorDrawable mBackground;
    /**
     * Whether danmaku are on. toggleDanmaku flips it, and while it is off both new pins and server
     * answers are dropped.
     */
    private boolean isDanmaku = true;
    /**
     * Whether the top and bottom bars are visible; a tap on the image toggles it.
     */
    private boolean mBarsShown = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_viewer;
    }

    /**
     * The images and settings are the ones ViewerManager holds; a viewer restored without them
     * (the process was gone) has nothing to show and closes.
     */
    @Override
    protected void initIntent() {
        super.initIntent();
        mManager = ViewerManager.getInstance();
        mImages = mManager.getViewerImageBeanList();
        if (mImages.isEmpty()) {
            finish();
            return;
        }
        // The index is clamped so that a stale one still points at an image: with 3 images an
        // index of 7 gives 2, and -1 gives 0.
        mCurrentIndex = Math.max(0, Math.min(mManager.getIndex(), mImages.size() - 1));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The rest of this method needs at least one image; with none, initIntent has already
        // called finish.
        if (mImages.isEmpty()) {
            return;
        }
        // Light mode is turned off, so the status bar keeps light icons over the black background.
        BarUtils.setStatusBarLightMode(this, false);
        // The window is translucent: fading this background out shows the screen underneath while
        // an image is dragged away.
        mBackground = new ColorDrawable(Color.BLACK);
        rootView.setBackground(mBackground);

        imgCloseButton.setVisibility(mManager.isShowCloseButton() ? View.VISIBLE : View.GONE);
        imgCloseButton.setImageResource(mManager.getCloseIconResId());
        imgCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imgDownload.setVisibility(mManager.isShowDownButton() ? View.VISIBLE : View.GONE);
        imgDownload.setImageResource(mManager.getDownIconResId());
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCurrent();
            }
        });

        // Hidden until updateOriginViews decides that the current page needs the button.
        fmImageShowOriginContainer.setVisibility(View.GONE);
        btnShowOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button always acts on the page shown at the moment of the tap.
                loadOrigin(mCurrentIndex);
            }
        });
        fmCenterProgressContainer.setVisibility(View.GONE);
        // -1 means no progress layout: mProgressView then stays null, and updateOriginViews never
        // shows the centre container.
        if (mManager.getProgressLayoutId() != -1) {
            mProgressView = getLayoutInflater().inflate(mManager.getProgressLayoutId(), fmCenterProgressContainer, false);
            fmCenterProgressContainer.addView(mProgressView);
        }

        mDanmakuHelper = new DanmakuHelper(this);
        mDanmakuHelper.setDanmakuView(mDanmakuView);
        // Danmaku start on, matching the initial isDanmaku, so the "on" icon is set here.
        ibList.setImageResource(R.drawable.btn_danmaku_on_info);

        viewPager.setAdapter(new ImagePagerAdapter());
        // The listener is added only after this, so the first page never goes through
        // onPageSelected; loadDataLazy calls onPageShown for it instead.
        viewPager.setCurrentItem(mCurrentIndex, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                OnBigImagePageChangeListener listener = mManager.getBigImagePageChangeListener();
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The cursor moves before onPageShown so that every helper it calls reads the new
                // page.
                mCurrentIndex = position;
                onPageShown();
                OnBigImagePageChangeListener listener = mManager.getBigImagePageChangeListener();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                OnBigImagePageChangeListener listener = mManager.getBigImagePageChangeListener();
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });

        // The pin just sent from InputPinActivity flies in at once, if it is for the image shown.
        EventManager.observe(this, EventManager.KEY_AFTER_PIN, new Observer() {
            @Override
            public void onChanged(@Nullable Object data) {
                if (!(data instanceof PinBean) || !isDanmaku || mDanmakuHelper == null) {
                    return;
                }
                PinBean pin = (PinBean) data;
                MediaBean media = currentMedia();
                // A pin with no media id shows on whatever image is up; a pin for another image is
                // dropped.
                if (pin.getMedia_id() != null && media != null && !pin.getMedia_id().equals(media.getId())) {
                    return;
                }
                DanmakuBean danmakuBean = new DanmakuBean();
                if (pin.getAuthor() != null) {
                    danmakuBean.setAvatar_url(pin.getAuthor().getAvatar_url());
                }
                danmakuBean.setContent(pin.getContent());
                mDanmakuHelper.addDanmu(danmakuBean);
            }
        });
    }

    @Override
    protected void loadDataLazy() {
        super.loadDataLazy();
        if (mImages.isEmpty()) {
            return;
        }
        // This runs after initViews, so the views and the danmaku helper already exist. Its
        // onPageShown call covers the first page, which the pager listener never reports.
        bindAuthor();
        onPageShown();
    }

    @OnClick({R.id.ivAvatar, R.id.tvName, R.id.ibMenu, R.id.ibList, R.id.layoutInput, R.id.ibLike})
    public void onClick(View view) {
        // The post and media come from the page that is shown when the button is pressed.
        PostBean post = currentPost();
        MediaBean media = currentMedia();
        switch (view.getId()) {
            case R.id.ivAvatar:
            case R.id.tvName:
                if (post != null && post.getAuthor() != null) {
                    MyRouterManager.getInstance().enterMemberProfile(post.getAuthor().getId());
                }
                break;
            case R.id.ibMenu:
                if (post != null) {
                    ShareBottomSheet.sharePost(this, post);
                }
                break;
            case R.id.ibList:
                toggleDanmaku();
                break;
            case R.id.layoutInput:
                // Pins and likes need a logged-in user. When there is none, checkLogin warns,
                // opens login and the click stops here.
                if (media == null || !checkLogin()) {
                    return;
                }
                // InputPinActivity receives the media id and whether danmaku are on.
                InputPinActivity.enterFrom(this, media.getId(), isDanmaku);
                break;
            case R.id.ibLike:
                if (media == null || !checkLogin()) {
                    return;
                }
                reqMediaLike(media);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The helper exists only if initViews ran with images, so it is null when the viewer
        // closed early.
        if (mDanmakuHelper != null) {
            mDanmakuHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDanmakuHelper != null) {
            mDanmakuHelper.resume();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // With no enter animation, the screen underneath stays still while the viewer fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes of the like and danmaku calls still running, so their callbacks no
        // longer reach the views.
        mDisposables.clear();
        // Downloads still running get their ProgressManager listeners removed, so their progress
        // no longer calls into this activity.
        for (String url : mLoadingOrigins.keySet()) {
            ProgressManager.removeListener(url);
        }
        mLoadingOrigins.clear();
        if (mDanmakuHelper != null) {
            mDanmakuHelper.release();
        }
        // The manager goes back to its defaults, unless another viewer has been set up meanwhile.
        if (mManager != null && mManager.getViewerImageBeanList() == mImages) {
            mManager.reset();
        }
        super.onDestroy();
    }

    /**
     * Returns true when logged in. Otherwise it warns, opens LoginActivity and returns false, so
     * callers only need to stop.
     */
    private boolean checkLogin() {
        if (LoginManager.getInstance().isLogin()) {
            return true;
        }
        ToastUtil.showWarn("登录才可继续操作");
        LoginActivity.enterFrom(this);
        return false;
    }

    private ViewerImageBean currentImage() {
        // Depends on mCurrentIndex being in range; initIntent and the pager keep it so.
        return mImages.isEmpty() ? null : mImages.get(mCurrentIndex);
    }

    private MediaBean currentMedia() {
        ViewerImageBean image = currentImage();
        return image == null ? null : image.getMediaBean();
    }

    private PostBean currentPost() {
        ViewerImageBean image = currentImage();
        return image == null ? null : image.getPostBean();
    }

    /**
     * All the images are of one post, so the author shows once.
     */
    private void bindAuthor() {
        PostBean post = currentPost();
        AuthorBean author = post == null ? null : post.getAuthor();
        if (author == null) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout.
            layoutTop.setVisibility(View.INVISIBLE);
            return;
        }
        MyImageLoader.loadCircle(author.getAvatar_url(), ivAvatar, 96, 96);
        tvName.setText(author.getName());
        // The medal shows only when the author has a widget, with the widget's icon image.
        if (author.getWidget() == null) {
            ivMedal.setVisibility(View.GONE);
        } else {
            MyImageLoader.loadThumb(author.getWidget().getIcon_img_path(), ivMedal);
            ivMedal.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings the bars, the original button and the danmaku in line with the page now shown.
     */
    private void onPageShown() {
        // The indicator needs both the manager's flag and more than one image; the second of five
        // images reads "2/5".
        tvIndicator.setVisibility(mManager.isShowIndicator() && mImages.size() > 1 ? View.VISIBLE : View.GONE);
        tvIndicator.setText((mCurrentIndex + 1) + "/" + mImages.size());
        updateLikeView(currentMedia());
        updateOriginViews();
        showDanmaku();
    }

    // ---- images ----

    private boolean isCurrent(int position) {
        // Async callbacks use this to touch the shared views only for the page still shown and
        // only while the activity is not finishing. They update their own state maps either way.
        return position == mCurrentIndex && !isFinishing();
    }

    /**
     * Default: the original when Glide has it on disk already, else the thumbnail and the button
     * for the original. AlwaysOrigin downloads the original at once, AlwaysThumb never.
     */
    private void loadPage(final int position, View page) {
        ViewerImageBean image = mImages.get(position);
        PhotoView photoView = page.findViewById(R.id.photoView);
        final View pbLoading = page.findViewById(R.id.pbLoading);
        switch (mManager.getLoadStrategy()) {
            case AlwaysOrigin:
                // loadOrigin finds this page because instantiateItem puts it into mPages before
                // calling loadPage.
                loadOrigin(position);
                break;
            case AlwaysThumb:
                pbLoading.setVisibility(View.VISIBLE);
                thumbRequest(image, pbLoading).into(photoView);
                break;
            default:
                // The flag is cleared because the page is loading again, and it is set only when
                // the cached original actually arrives.
                mOriginShown.delete(position);
                pbLoading.setVisibility(View.VISIBLE);
                // onlyRetrieveFromCache turns this into a cache probe, so no network request for
                // the original is made here.
                GlideApp.with(this)
                        .load(image.getOriginUrl())
                        .onlyRetrieveFromCache(true)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Not cached: the error request below brings the thumbnail.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                pbLoading.setVisibility(View.GONE);
                                // Marking the page stops updateOriginViews from offering the
                                // button for an original that is already shown.
                                mOriginShown.put(position, true);
                                if (isCurrent(position)) {
                                    updateOriginViews();
                                }
                                return false;
                            }
                        })
                        .error(thumbRequest(image, pbLoading))
                        .into(photoView);
                break;
        }
    }

    /**
     * Used by the thumb strategy and as the fallback of both original requests. Both callbacks
     * hide the page's spinner, whether the load succeeds or fails.
     */
    private RequestBuilder<Drawable> thumbRequest(ViewerImageBean image, final View pbLoading) {
        return GlideApp.with(this)
                .load(image.getThumbnailUrl())
                .error(mManager.getErrorPlaceHolder())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pbLoading.setVisibility(View.GONE);
                        if (mManager.isShowErrorToast()) {
                            ToastUtil.error("图片加载失败");
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pbLoading.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    /**
     * Downloads the page's original with its progress; the thumbnail stays up meanwhile, and
     * again if the download fails.
     */
    private void loadOrigin(final int position) {
        View page = mPages.get(position);
        ViewerImageBean image = mImages.get(position);
        final String url = image.getOriginUrl();
        // Nothing happens without the page, without an original URL, or while that URL is already
        // downloading, so repeated taps start a single download.
        if (page == null || TextUtils.isEmpty(url) || mLoadingOrigins.containsKey(url)) {
            return;
        }
        PhotoView photoView = page.findViewById(R.id.photoView);
        View pbLoading = page.findViewById(R.id.pbLoading);
        // The entry starts at 0 before the listener is added, so the button reads "0%" at once and
        // the progress callbacks find the key.
        mLoadingOrigins.put(url, 0);
        ProgressManager.addListener(url, new OnProgressListener() {
            @Override
            public void onProgress(String imageUrl, long bytesRead, long totalBytes, int percent, boolean isDone) {
                // Progress that arrives after the download was dropped, because it finished or its
                // page was destroyed, is ignored.
                if (mLoadingOrigins.containsKey(url)) {
                    mLoadingOrigins.put(url, percent);
                    if (isCurrent(position)) {
                        updateOriginViews();
                    }
                }
            }
        });
        if (isCurrent(position)) {
            updateOriginViews();
        }
        GlideApp.with(this)
                .load(url)
                .thumbnail(GlideApp.with(this).load(image.getThumbnailUrl()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        onOriginDone(position, url, false);
                        if (mManager.isShowErrorToast()) {
                            ToastUtil.error("原图加载失败");
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onOriginDone(position, url, true);
                        return false;
                    }
                })
                .error(thumbRequest(image, pbLoading))
                .into(photoView);
    }

    private void onOriginDone(int position, String url, boolean shown) {
        // remove returns null when destroyItem or an earlier callback has already dropped the URL,
        // so each download finishes at most once here.
        if (mLoadingOrigins.remove(url) == null) {
            return;
        }
        ProgressManager.removeListener(url);
        if (shown) {
            mOriginShown.put(position, true);
        }
        if (isCurrent(position)) {
            OnOriginProgressListener listener = mManager.getOnOriginProgressListener();
            // finish runs only on success; a failure just hides the progress through
            // updateOriginViews below.
            if (shown && mProgressView != null && listener != null) {
                listener.finish(mProgressView);
            }
            updateOriginViews();
        }
    }

    /**
     * The original button shows while the page has no original yet (with the percent while it
     * downloads), the progress layout only while it downloads.
     */
    private void updateOriginViews() {
        ViewerImageBean image = currentImage();
        // Guards against calls made before there is an image or before the views are bound.
        if (image == null || fmImageShowOriginContainer == null) {
            return;
        }
        String url = image.getOriginUrl();
        // percent is non-null exactly while the current page's original is downloading.
        Integer percent = TextUtils.isEmpty(url) ? null : mLoadingOrigins.get(url);
        // An original that equals the thumbnail URL counts as none, because there is nothing
        // larger to fetch.
        boolean hasOrigin = !TextUtils.isEmpty(url) && !url.equals(image.getThumbnailUrl());
        boolean showButton = hasOrigin
                && mManager.getLoadStrategy() != ViewerManager.LoadStrategy.AlwaysThumb
                && !mOriginShown.get(mCurrentIndex);
        fmImageShowOriginContainer.setVisibility(showButton ? View.VISIBLE : View.GONE);
        // While downloading, the button is disabled and shows the percent, for example "42%".
        btnShowOrigin.setEnabled(percent == null);
        if (percent == null) {
            btnShowOrigin.setText(originButtonText(image.getMediaBean()));
        } else {
            btnShowOrigin.setText(percent + "%");
        }
        // The centre progress appears only while downloading and only when a progress layout
        // exists.
        if (percent != null && mProgressView != null) {
            fmCenterProgressContainer.setVisibility(View.VISIBLE);
            OnOriginProgressListener listener = mManager.getOnOriginProgressListener();
            if (listener != null) {
                listener.progress(mProgressView, percent);
            }
        } else {
            fmCenterProgressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * "查看原图", with the size when the media knows it, e.g. "查看原图(1.2 MB)".
     */
    private String originButtonText(MediaBean media) {
        String text = getString(R.string.viewer_show_origin);
        // The size is added only when it is positive; formatShortFileSize picks the unit and
        // rounds for the current locale.
        if (media != null && media.getSize() > 0) {
            text += "(" + Formatter.formatShortFileSize(this, media.getSize()) + ")";
        }
        return text;
    }

    /**
     * A tap closes the viewer when ViewerManager says so, else it shows or hides the bars.
     */
    private void onImageClick(View view, int position) {
        // The manager's listener hears of the tap first, even when the tap then closes the viewer.
        OnBigImageClickListener listener = mManager.getBigImageClickListener();
        if (listener != null) {
            listener.onClick(view, position);
        }
        if (mManager.isEnableClickClose()) {
            onBackPressed();
            return;
        }
        mBarsShown = !mBarsShown;
        // INVISIBLE rather than GONE leaves the layout unchanged when the bars come and go.
        int visibility = mBarsShown ? View.VISIBLE : View.INVISIBLE;
        layoutTop.setVisibility(visibility);
        layoutBottom.setVisibility(visibility);
    }

    /**
     * Unless the listener takes it, a long press offers to save the image.
     */
    private boolean onImageLongClick(View view, int position) {
        OnBigImageLongClickListener listener = mManager.getBigImageLongClickListener();
        // A listener that returns true takes the press. Otherwise the save dialog is offered, and
        // the press still counts as handled.
        if (listener != null && listener.onLongClick(view, position)) {
            return true;
        }
        new AlertDialog.Builder(this)
                .setItems(new String[]{getString(R.string.viewer_save_picture)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadCurrent();
                    }
                })
                .show();
        return true;
    }

    /**
     * Saves the image shown, in its original size, to the gallery.
     */
    private void downloadCurrent() {
        ViewerImageBean image = currentImage();
        if (image == null) {
            return;
        }
        // When there is no original, the thumbnail URL is saved instead.
        String url = TextUtils.isEmpty(image.getOriginUrl()) ? image.getThumbnailUrl() : image.getOriginUrl();
        // The picture goes into the manager's folder name; the callback only shows a toast.
        DownloadPictureUtil.downloadPicture(this, url, mManager.getFolderName(), new DownloadPictureUtil.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                ToastUtil.success("已保存到相册");
            }

            @Override
            public void onFailed() {
                ToastUtil.error("保存失败，请重试");
            }
        });
    }

    private final DragCloseLayout.OnDragListener mDragListener = new DragCloseLayout.OnDragListener() {
        @Override
        public void onDrag(float fraction) {
            // The screen underneath shows through as the image goes; the bars fade out faster.
            mBackground.setAlpha((int) (255 * (1 - fraction)));
            // The bars reach zero a quarter of the way through the drag: fraction 0.1 gives 0.6,
            // and 0.25 or more gives 0. The background only reaches 0 at fraction 1; at 0.5 its
            // alpha is 127.
            float barsAlpha = Math.max(0f, 1 - fraction * 4);
            layoutTop.setAlpha(barsAlpha);
            layoutBottom.setAlpha(barsAlpha);
            mDanmakuView.setAlpha(barsAlpha);
        }

        @Override
        public void onRelease(boolean close) {
            // Only a release that DragCloseLayout reports as closing ends the viewer.
            if (close) {
                finish();
            }
        }
    };

    // ---- like ----

    void updateLikeView(MediaBean media) {
        // With no bound button, there is nothing to update.
        if (ibLike == null) {
            return;
        }
        // A null media shows as not liked.
        ibLike.setImageResource(media != null && media.isIs_like() ? R.drawable.btn_like_sl_info : R.drawable.btn_like_info);
    }

    /**
     * Likes the image, or takes the like back. The flag, the counter and the icon change only once
     * the server agrees.
     */
    private void reqMediaLike(final MediaBean media) {
        // add fails while a request for this media is still on its way, so a double tap sends only
        // one request.
        if (!mLikingMedia.add(media.getId())) {
            return;
        }
        // The request is chosen from the flag at tap time: liked media get unlike, everything else
        // gets like.
        final boolean like = !media.isIs_like();
        MediaService service = HttpManager.getInstance().createApi(MediaService.class);
        mDisposables.add((like ? service.like(media.getId()) : service.unlike(media.getId()))
                .compose(SchedulerProvider.getInstance().<ResponseBody>applySchedulers())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The id is released on both success and error, so the media can be tapped
                        // again.
                        mLikingMedia.remove(media.getId());
                        media.setIs_like(like);
                        if (media.getCounter() != null) {
                            if (like) {
                                media.getCounter().doLike();
                            } else {
                                media.getCounter().doUnlike();
                            }
                        }
                        // The icon changes only if this media is still shown; otherwise the next
                        // onPageShown reads the new flag.
                        if (media == currentMedia()) {
                            updateLikeView(media);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mLikingMedia.remove(media.getId());
                        throwable.printStackTrace();
                    }
                }));
    }

    // ---- danmaku ----

    private void toggleDanmaku() {
        isDanmaku = !isDanmaku;
        ibList.setImageResource(isDanmaku ? R.drawable.btn_danmaku_on_info : R.drawable.btn_danmaku_off_vid);
        showDanmaku();
    }

    /**
     * Starts the danmaku afresh for the image shown: its pins from the server, one after another.
     */
    private void showDanmaku() {
        // Clearing and hiding come first, so with danmaku off or no media id no old pins stay on
        // screen.
        mDanmakuHelper.clear();
        mDanmakuHelper.hide();
        final MediaBean media = currentMedia();
        if (!isDanmaku || media == null || TextUtils.isEmpty(media.getId())) {
            return;
        }
        mDanmakuHelper.show();
        final String mediaId = media.getId();
        mDisposables.add(HttpManager.getInstance().createApi(MediaService.class)
                .getDanmaku(mediaId)
                .compose(SchedulerProvider.getInstance().<FeedResponse<List<DanmakuBean>>>applySchedulers())
                .subscribe(new Consumer<FeedResponse<List<DanmakuBean>>>() {
                    @Override
                    public void accept(FeedResponse<List<DanmakuBean>> response) throws Exception {
                        MediaBean shown = currentMedia();
                        // An answer for a page already left, or after danmaku went off, is dropped.
                        if (!isDanmaku || response.data == null || shown == null || !mediaId.equals(shown.getId())) {
                            return;
                        }
                        for (int i = 0; i < response.data.size(); i++) {
                            // The pins enter at staggered times: the fourth one (i is 3) enters at
                            // about 3.6 seconds.
                            response.data.get(i).setStart_time(i * PIN_INTERVAL);
                        }
                        mDanmakuHelper.addDanmuList(response.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    /**
     * One page per image, each a DragCloseLayout around a zoomable PhotoView.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // There is one page for each image in mImages.
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The cast needs the item layout's root to be a DragCloseLayout.
            DragCloseLayout page = (DragCloseLayout) getLayoutInflater().inflate(R.layout.item_viewer_image, container, false);
            PhotoView photoView = page.findViewById(R.id.photoView);
            photoView.setZoomTransitionDuration(mManager.getZoomTransitionDuration());
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each page reports its own captured position, not mCurrentIndex.
                    onImageClick(v, position);
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onImageLongClick(v, position);
                }
            });
            // Drag to close, and drag upward to close, follow the manager's two flags.
            page.setDragEnabled(mManager.isEnableDragClose(), mManager.isEnableUpDragClose());
            page.setOnDragListener(mDragListener);
            container.addView(page);
            // The page is registered before loadPage, so an AlwaysOrigin download can find it in
            // mPages.
            mPages.put(position, page);
            loadPage(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View page = (View) object;
            container.removeView(page);
            // Removing the page makes loadOrigin ignore this position until the pager builds it
            // again.
            mPages.remove(position);
            // A download cut short here will not report back: it is forgotten, so the button can
            // start it again.
            String url = mImages.get(position).getOriginUrl();
            if (url != null && mLoadingOrigins.remove(url) != null) {
                ProgressManager.removeListener(url);
            }
            // Glide will not take requests for a destroyed activity, so the clear is skipped once
            // the activity is destroyed.
            if (!isDestroyed()) {
                // Clearing the PhotoView cancels its request and lets go of the image of a page
                // that is no longer kept.
                GlideApp.with(ViewerActivity.this).clear((View) page.findViewById(R.id.photoView));
            }
        }
    }
}
