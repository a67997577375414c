package com.quavitor.chao.module.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;

import com.quavitor.chao.R;
import com.quavitor.chao.module.viewer.model.ViewerImageBean;
import com.quavitor.chao.module.viewer.tool.image.DownloadPictureUtil;
import com.quavitor.chao.module.viewer.view.listener.OnBigImageClickListener;
import com.quavitor.chao.module.viewer.view.listener.OnBigImageLongClickListener;
import com.quavitor.chao.module.viewer.view.listener.OnBigImagePageChangeListener;
import com.quavitor.chao.module.viewer.view.listener.OnOriginProgressListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets up and opens the image viewer (ViewerActivity). The setters chain; start() opens the
 * viewer, which reads the settings here while it is open and resets them to the defaults when it
 * closes, so each opening is set up anew.
 */
public class ViewerManager {

    /**
     * Which size of the image a page shows.
     */
    public enum LoadStrategy {
        /**
         * The thumbnail, or the original when it is already cached; a button loads the original.
         */
        Default,
        /**
         * Always the original, with its download progress.
         */
        AlwaysOrigin,
        /**
         * Always the thumbnail; there is no button for the original.
         */
        AlwaysThumb
    }

    private static volatile ViewerManager mInstance;

    private WeakReference<Context> mContext;
    private List<ViewerImageBean> mViewerImageBeanList;
    private int mIndex;
    private LoadStrategy mLoadStrategy;
    private String mFolderName;
    private int mZoomTransitionDuration;
    private boolean mShowErrorToast;
    private boolean mEnableClickClose;
    private boolean mEnableDragClose;
    private boolean mEnableUpDragClose;
    private boolean mShowCloseButton;
    private int mCloseIconResId;
    private boolean mShowDownButton;
    private int mDownIconResId;
    private boolean mShowIndicator;
    private int mErrorPlaceHolder;
    private int mProgressLayoutId;
    private OnBigImageClickListener mBigImageClickListener;
    private OnBigImageLongClickListener mBigImageLongClickListener;
    private OnBigImagePageChangeListener mBigImagePageChangeListener;
    private OnOriginProgressListener mOnOriginProgressListener;

    private ViewerManager() {
        reset();
    }

    public static ViewerManager getInstance() {
        if (mInstance == null) {
            synchronized (ViewerManager.class) {
                if (mInstance == null) {
                    mInstance = new ViewerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Back to the defaults: no images, nothing to open from, no listeners.
     */
    public void reset() {
        mContext = null;
        mViewerImageBeanList = new ArrayList<>();
        mIndex = 0;
        mLoadStrategy = LoadStrategy.Default;
        mFolderName = DownloadPictureUtil.DEFAULT_FOLDER_NAME;
        mZoomTransitionDuration = 200;
        mShowErrorToast = false;
        mEnableClickClose = true;
        mEnableDragClose = false;
        mEnableUpDragClose = false;
        mShowCloseButton = false;
        mCloseIconResId = R.drawable.ic_action_close;
        mShowDownButton = true;
        mDownIconResId = R.drawable.icon_download_new;
        mShowIndicator = true;
        mErrorPlaceHolder = R.drawable.load_failed;
        mProgressLayoutId = -1;
        mBigImageClickListener = null;
        mBigImageLongClickListener = null;
        mBigImagePageChangeListener = null;
        mOnOriginProgressListener = null;
    }

    /**
     * The screen the viewer opens from; held weakly.
     */
    public ViewerManager setContext(Context context) {
        mContext = new WeakReference<>(context);
        return this;
    }

    /**
     * The page shown first; out of range means the nearest end.
     */
    public ViewerManager setIndex(int index) {
        mIndex = index;
        return this;
    }

    public ViewerManager setViewerImageBeanList(List<ViewerImageBean> list) {
        mViewerImageBeanList = list == null ? new ArrayList<ViewerImageBean>() : list;
        return this;
    }

    public ViewerManager setLoadStrategy(LoadStrategy loadStrategy) {
        mLoadStrategy = loadStrategy == null ? LoadStrategy.Default : loadStrategy;
        return this;
    }

    /**
     * The folder under the external storage that downloads go to.
     */
    public ViewerManager setFolderName(String folderName) {
        mFolderName = folderName;
        return this;
    }

    /**
     * How long the double-tap zoom takes, in milliseconds.
     */
    public ViewerManager setZoomTransitionDuration(int duration) {
        mZoomTransitionDuration = duration;
        return this;
    }

    /**
     * Whether a failed image load tells the user with a toast.
     */
    public ViewerManager setShowErrorToast(boolean showErrorToast) {
        mShowErrorToast = showErrorToast;
        return this;
    }

    /**
     * Whether a tap on the image closes the viewer; otherwise it shows or hides the bars.
     */
    public ViewerManager setEnableClickClose(boolean enableClickClose) {
        mEnableClickClose = enableClickClose;
        return this;
    }

    /**
     * Whether dragging the image down closes the viewer.
     */
    public ViewerManager setEnableDragClose(boolean enableDragClose) {
        mEnableDragClose = enableDragClose;
        return this;
    }

    /**
     * Whether dragging the image up closes the viewer.
     */
    public ViewerManager setEnableUpDragClose(boolean enableUpDragClose) {
        mEnableUpDragClose = enableUpDragClose;
        return this;
    }

    public ViewerManager setShowCloseButton(boolean showCloseButton) {
        mShowCloseButton = showCloseButton;
        return this;
    }

    public ViewerManager setCloseIconResId(@DrawableRes int closeIconResId) {
        mCloseIconResId = closeIconResId;
        return this;
    }

    public ViewerManager setShowDownButton(boolean showDownButton) {
        mShowDownButton = showDownButton;
        return this;
    }

    public ViewerManager setDownIconResId(@DrawableRes int downIconResId) {
        mDownIconResId = downIconResId;
        return this;
    }

    /**
     * Whether the "2/5" page indicator shows; it never shows for a single image.
     */
    public ViewerManager setShowIndicator(boolean showIndicator) {
        mShowIndicator = showIndicator;
        return this;
    }

    public ViewerManager setErrorPlaceHolder(@DrawableRes int errorPlaceHolder) {
        mErrorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public ViewerManager setBigImageClickListener(OnBigImageClickListener listener) {
        mBigImageClickListener = listener;
        return this;
    }

    public ViewerManager setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        mBigImageLongClickListener = listener;
        return this;
    }

    public ViewerManager setBigImagePageChangeListener(OnBigImagePageChangeListener listener) {
        mBigImagePageChangeListener = listener;
        return this;
    }

    /**
     * The layout shown in the middle while an original downloads, and the listener that shows the
     * progress in it.
     */
    public ViewerManager setProgressLayoutId(@LayoutRes int progressLayoutId, OnOriginProgressListener listener) {
        mProgressLayoutId = progressLayoutId;
        mOnOriginProgressListener = listener;
        return this;
    }

    /**
     * Opens the viewer. Nothing happens without images or when the screen set with setContext is
     * gone.
     */
    public void start() {
        Context context = mContext == null ? null : mContext.get();
        if (context == null || mViewerImageBeanList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ViewerActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public List<ViewerImageBean> getViewerImageBeanList() {
        return mViewerImageBeanList;
    }

    public int getIndex() {
        return mIndex;
    }

    public LoadStrategy getLoadStrategy() {
        return mLoadStrategy;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public int getZoomTransitionDuration() {
        return mZoomTransitionDuration;
    }

    public boolean isShowErrorToast() {
        return mShowErrorToast;
    }

    public boolean isEnableClickClose() {
        return mEnableClickClose;
    }

    public boolean isEnableDragClose() {
        return mEnableDragClose;
    }

    public boolean isEnableUpDragClose() {
        return mEnableUpDragClose;
    }

    public boolean isShowCloseButton() {
        return mShowCloseButton;
    }

    public int getCloseIconResId() {
        return mCloseIconResId;
    }

    public boolean isShowDownButton() {
        return mShowDownButton;
    }

    public int getDownIconResId() {
        return mDownIconResId;
    }

    public boolean isShowIndicator() {
        return mShowIndicator;
    }

    public int getErrorPlaceHolder() {
        return mErrorPlaceHolder;
    }

    public int getProgressLayoutId() {
        return mProgressLayoutId;
    }

    public OnBigImageClickListener getBigImageClickListener() {
        return mBigImageClickListener;
    }

    public OnBigImageLongClickListener getBigImageLongClickListener() {
        return mBigImageLongClickListener;
    }

    public OnBigImagePageChangeListener getBigImagePageChangeListener() {
        return mBigImagePageChangeListener;
    }

    public OnOriginProgressListener getOnOriginProgressListener() {
        return mOnOriginProgressListener;
    }
}
