package com.quavitor.chao.module.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.huantansheng.cameralibrary.util.FileUtil;
import com.huantansheng.cameralibrary.util.ScreenUtils;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.HttpManager;
import com.quavitor.chao.base.api.model.BlocksBean;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.LayoutBean;
import com.quavitor.chao.base.api.model.response.FeedResponse;
import com.quavitor.chao.base.api.scheduler.SchedulerProvider;
import com.quavitor.chao.base.api.service.ConfigService;
import com.quavitor.chao.base.api.transformer.FeedResponseTransformer;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.util.MyDoubleCacheUtil;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EditorUtils;
import com.quavitor.chao.common.ErrorHandler;
import com.quavitor.chao.module.editor.adapter.EditorPhotoLayoutAdapter;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拼图编辑界面: the chosen photos laid out in one square cover, one photo per block of a cover
 * layout from /config/layout. The user picks the layout below the cover and can zoom each photo in
 * its block. Photos fill blocks in order, as in EditorUtils.generatePuzzleCover.
 */
public class EditorPuzzleFragment extends BaseFragment {

    private EditorMediaBean editorMediaBean;
    private RelativeLayout puzzleView;
    private RecyclerView rvLayout;
    private EditorPhotoLayoutAdapter layoutAdapter;
    /**
     * The cover layouts with one block per photo, in the order the server lists them.
     */
    private final List<LayoutBean> layouts = new ArrayList<>();
    private LayoutBean currentLayout;
    /**
     * Side of the square cover in pixels: the screen width less 30dp, the same as the cover made
     * when the photos were picked.
     */
    private int side;

    /**
     * The bean goes into the arguments bundle under the key onCreate reads.
     */
    public static EditorPuzzleFragment newInstance(EditorMediaBean editorMediaBean) {
        EditorPuzzleFragment puzzleFragment = new EditorPuzzleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("editor_media_bean", editorMediaBean);
        puzzleFragment.setArguments(bundle);
        return puzzleFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_puzzle;
    }

    @Override
    protected void loadDataLazy() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            editorMediaBean = (EditorMediaBean) getArguments().getSerializable("editor_media_bean");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        puzzleView = findViewById(R.id.puzzleView);
        rvLayout = findViewById(R.id.rvLayout);
        side = ScreenUtils.getScreenWidth(mContext) - ConvertUtils.dp2px(30);
        ViewGroup.LayoutParams params = puzzleView.getLayoutParams();
        params.width = side;
        params.height = side;
        puzzleView.setLayoutParams(params);

        layoutAdapter = new EditorPhotoLayoutAdapter(layouts);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLayout.setLayoutManager(linearLayoutManager);
        rvLayout.setAdapter(layoutAdapter);
        rvLayout.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                selectLayout(i);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });

        List<LayoutBean> configLayouts = (List<LayoutBean>) MyDoubleCacheUtil.get(MyDoubleCacheUtil.KEY_CONFIG_LAYOUT_LIST);
        if (configLayouts != null) {
            showLayouts(configLayouts);
        } else {
            reqLayouts();
        }
    }

    /**
     * Fetches the cover layouts when none are cached, and caches them for the next cover.
     */
    private void reqLayouts() {
        HttpManager.getInstance().createApi(ConfigService.class).getLayout()
                .compose(FeedResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        List<LayoutBean> data = (List<LayoutBean>) ((FeedResponse) o).data;
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        MyDoubleCacheUtil.put(MyDoubleCacheUtil.KEY_CONFIG_LAYOUT_LIST, new ArrayList<>(data));
                        if (puzzleView != null) {
                            showLayouts(data);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ErrorHandler.errorShowTip(throwable);
                    }
                });
    }

    /**
     * Keeps the layouts with one block per photo and opens on the one the current cover uses, or
     * else on the first.
     */
    private void showLayouts(List<LayoutBean> configLayouts) {
        int count = editorMediaBean.getLocalMediaBeans().size();
        layouts.clear();
        int selected = 0;
        for (LayoutBean layout : configLayouts) {
            if (layout.getBlock_num() == count && layout.getBlocks() != null && layout.getBlocks().size() >= count) {
                if (layout.getId() != null && layout.getId().equals(editorMediaBean.getCover_layout_id())) {
                    selected = layouts.size();
                }
                layouts.add(layout);
            }
        }
        if (layouts.isEmpty()) {
            layoutAdapter.notifyDataSetChanged();
            return;
        }
        selectLayout(selected);
    }

    /**
     * Marks the layout in the list and lays the photos out in its blocks again.
     */
    private void selectLayout(int position) {
        if (position < 0 || position >= layouts.size()) {
            return;
        }
        currentLayout = layouts.get(position);
        layoutAdapter.setCurrentSelectedPosition(position);
        layoutAdapter.notifyDataSetChanged();

        puzzleView.removeAllViews();
        // Origin and size are fractions of the square side, as in EditorUtils.generatePuzzleCover.
        for (int i = 0; i < Math.min(currentLayout.getBlocks().size(), editorMediaBean.getLocalMediaBeans().size()); i++) {
            BlocksBean blocksBean = currentLayout.getBlocks().get(i);
            int dx = (int) (blocksBean.getOrigin().get(0) * side);
            int dy = (int) (blocksBean.getOrigin().get(1) * side);
            int imageWidth = (int) (blocksBean.getWidth() * side);
            int imageHeight = (int) (blocksBean.getHeight() * side);

            PhotoView photoView = new PhotoView(mContext);
            photoView.setZoomTransitionDuration(300);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams blockParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
            blockParams.leftMargin = dx;
            blockParams.topMargin = dy;
            puzzleView.addView(photoView, blockParams);
            Glide.with(mContext).load(editorMediaBean.getLocalMediaBeans().get(i).rawFilePath).into(photoView);
        }
    }

    /**
     * Saves the cover as shown to a new file and reports the bean with that cover and the chosen
     * layout's id. Without a layout for this many photos it fails.
     */
    public void handleEditorMediaBean(EditorSingleCardFragment.Callback callback) {
        if (currentLayout == null) {
            ToastUtil.error("没有适合的拼图布局");
            callback.onGeneratePicFailed();
            return;
        }
        LayoutBean layout = currentLayout;
        File file = EditorUtils.getNewFile(mContext);
        FileUtil.saveView(puzzleView, file, 100, new FileUtil.Callback() {
            @Override
            public void onSuccess() {
                editorMediaBean.setCover_layout_id(layout.getId());
                editorMediaBean.setPuzzleCoverPath(file.getAbsolutePath());
                callback.onGeneratePicSuccess(editorMediaBean);
            }

            @Override
            public void onFailed() {
                callback.onGeneratePicFailed();
                ToastUtil.error("合成图片错误");
            }
        });
    }
}
