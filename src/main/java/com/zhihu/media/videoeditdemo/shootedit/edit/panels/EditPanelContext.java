package com.zhihu.media.videoeditdemo.shootedit.edit.panels;

import android.content.Context;
import android.content.Intent;
import android.util.Size;
import android.view.ViewGroup;

import com.zhihu.media.videoedit.ZveSurfaceView;
import com.zhihu.media.videoedit.ZveTimeline;
import com.zhihu.media.videoedit.thumbnail.ZveThumbnailGenerator;
import com.zhihu.media.videoeditdemo.shootedit.edit.views.TimelineView;

import java.util.List;

/**
 * 编辑面板数据上下文接口
 */
public interface EditPanelContext {
    /**
     * 返回拍摄或本地文件列表
     *
     * @return 文件列表
     */
    List<String> getMediaPathList();

    /**
     * 查看编辑页面父级{@link android.app.Activity}的上下文
     *
     * @return 父级{@link android.app.Activity}的上下文
     */
    Context getHolderContext();

    /**
     * 获取用于展示编辑面板的{@link ViewGroup}
     *
     * @return 展示展示编辑面板的{@link ViewGroup}
     */
    ViewGroup getPanelHolderView();

    /**
     * 获取时间线提供的缩略图生成器
     *
     * @return 时间线提供的缩略图生成器
     */
    ZveThumbnailGenerator getThumbnailGenerator();

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    int getScreenWidth();

    /**
     * 获取预览上下文
     *
     * @return 预览上下文
     */
    Context getContext();

    /**
     * 获取预览{@link ZveSurfaceView}控件
     *
     * @return 预览{@link ZveSurfaceView}控件
     */
    ZveSurfaceView getPreviewView();

    /**
     * 获取放置预览{@link ZveSurfaceView}控件的父布局控件
     *
     * @return 放置预览{@link ZveSurfaceView}控件的父布局控件
     */
    ViewGroup getPreviewHolderView();

    /**
     * 获取编辑页面时间线控件
     *
     * @return 编辑页面时间线控件
     */
    TimelineView getTimelineView();

    /**
     * 获取预览的时间线数据
     *
     * @return 预览的时间线数据
     */
    ZveTimeline getTimeline();

    /**
     * 获取视频预览区域的大小
     *
     * @return 视频预览区域的大小
     */
    default Size getViewportSize() {
        // Implementations that do not override this report a 0 x 0 size. Callers that divide by
        // either side, such as when computing an aspect ratio, must handle zero.
        return new Size(0, 0);
    }

    /**
     * 更新时间线数据
     *
     * @param timeline 新的时间线数据
     */
    void updateTimeline(ZveTimeline timeline);

    /**
     * 使申请文件，得到返回值进行操作
     *
     * @param requestCode 请求码
     * @param extras 参数附加数据
     * @return 是否可以申请到文件
     */
    boolean requestFile(int requestCode, Intent extras);

    /**
     * 请求执行某个任务
     *
     * @param task 需要执行的任务
     */
    void post(Runnable task);

    /**
     * 延时{@code delayMillis}毫秒后执行任务{@code task}
     *
     * @param delayMillis 延时时间
     * @param task 需要执行的任务
     */
    void postDelayed(long delayMillis, Runnable task);

    /**
     * 移除所有通信回调
     */
    void removeAllCallbacks();
}
