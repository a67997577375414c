/*
 * Shows a swipeable editor with one page per photo in the EditorMediaBean passed through
 * newInstance, and renders each page to a new image file on request. onCreate restores the bean,
 * and initViews builds one page per photo. Each page holds a SquarePuzzleView that is filled once
 * Glide has decoded the photo. A horizontal preview strip shares the bean's photo list, and
 * tapping a thumbnail jumps the pager to the same index. handleEditorMediaBean writes every page
 * to disk, stores each file path in the matching LocalMediaBean.coverPath and reports back through
 * Callback. The watermark toggle is persisted in SPUtils and reloaded whenever the fragment
 * becomes visible.
 */
package com.quavitor.chao.module.editor.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.huantansheng.cameralibrary.util.FileUtil;
import com.huantansheng.cameralibrary.util.ScreenUtils;
import com.huantansheng.easyphotos.models.puzzle.PuzzleUtils;
import com.huantansheng.easyphotos.models.puzzle.SquarePuzzleView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quavitor.chao.R;
import com.quavitor.chao.base.api.model.EditorMediaBean;
import com.quavitor.chao.base.api.model.LocalMediaBean;
import com.quavitor.chao.base.ui.BaseFragment;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.common.EditorUtils;
import com.quavitor.chao.module.editor.adapter.EditorPhotoPreviewAdapter;
import com.quavitor.chao.module.editor.adapter.EditorPhotoSingleCardAdapter;
import com.quavitor.chao.module.editor.adapter.EditorPhotoSingleCardPagerAdapter;
import com.quavitor.chao.widget.viewpager.NoScrollViewPager;

import java.io.File;
import java.util.ArrayList;

/**
 * 添加照片后的编辑界面
 */
@NBSInstrumented
public class EditorSingleCardFragment extends BaseFragment {

    /**
     * Preference key for the watermark toggle; onVisible reads it with a default of true, so a
     * fresh install starts with the watermark on.
     */
    public final static String IS_WATERMARK_ON = "is_watermark_on";

    @BindView(R.id.viewPager) NoScrollViewPager viewPager;
    @BindView(R.id.rvPreview) RecyclerView rvPreview;
    @BindView(R.id.tvPreview) TextView tvPreview;
    @BindView(R.id.btnWatermark) Button btnWatermark;

    /**
     * Starts false. onVisible reloads it from preferences, while initViews only copies whatever
     * value is current when the views are built.
     */
    private boolean isWatermarkOn;
    private EditorMediaBean editorMediaBean;
    private int width;
    private EditorPhotoPreviewAdapter photoPreviewAdapter;//预览列表适配器
    private EditorPhotoSingleCardAdapter photoSingleCardAdapter;//列表适配器
    /**
     * Index of the preview thumbnail tapped last; it is pushed into photoPreviewAdapter so the
     * strip can highlight it.
     */
    private int currentSelectedPosition;
    /**
     * One inflated page per LocalMediaBean, in the same order as getLocalMediaBeans().
     * handleEditorMediaBean pairs page j with bean j, so the two lists must stay aligned.
     */
    private ArrayList<View> pagerViews = new ArrayList<>();
    EditorPhotoSingleCardPagerAdapter pagerAdapter;

    /**
     * Stores the bean as a Serializable under "editor_media_bean", the same key onCreate reads
     * back.
     */
    public static EditorSingleCardFragment newInstance(EditorMediaBean editorMediaBean){
        EditorSingleCardFragment singleCardFragment = new EditorSingleCardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("editor_media_bean", editorMediaBean);
        singleCardFragment.setArguments(bundle);
        return singleCardFragment;
    }

    @Override
    protected void loadDataLazy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editor_single_card;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, the bean stays null, and initViews then fails when it asks
            // for getLocalMediaBeans().
            editorMediaBean = (EditorMediaBean) getArguments().getSerializable("editor_media_bean");
        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        btnWatermark.setSelected(isWatermarkOn);
        width = ScreenUtils.getScreenWidth(mContext);
        // Keeps up to nine pages on each side of the current one attached, so the pre-built puzzle
        // views are not dropped while the user swipes.
        viewPager.setOffscreenPageLimit(9);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        for (int i = 0; i < editorMediaBean.getLocalMediaBeans().size(); i++) {
            // Inflated with no parent; the pager adapter attaches the page when it is shown.
            ConstraintLayout constraintLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.fragment_editor_sub_single_card, null);
            SquarePuzzleView puzzleView = constraintLayout.findViewById(R.id.puzzleView);
            // Touch stays enabled so the photo can be moved inside its cell, while line size 0 and
            // the disabled line drawing hide every border.
            puzzleView.setTouchEnable(true);
            puzzleView.setNeedDrawLine(false);
            puzzleView.setNeedDrawOuterLine(false);
            puzzleView.setLineSize(0);
            puzzleView.setLineColor(Color.WHITE);
            puzzleView.setSelectedLineColor(Color.WHITE);
            puzzleView.setHandleBarColor(Color.WHITE);
            puzzleView.setAnimateDuration(300);
            String path = editorMediaBean.getLocalMediaBeans().get(i).rawFilePath;

            // The load is asynchronous. The one-piece layout and the bitmap are set only when it
            // completes, so until then the page holds an empty puzzle view.
            Glide.with(mContext).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayouts(1).get(0));
                    puzzleView.addPiece(resource);
                }
            });
            // Added straight away, whether or not the bitmap has arrived, which keeps page index j
            // equal to photo index j.
            pagerViews.add(constraintLayout);
        }
        pagerAdapter = new EditorPhotoSingleCardPagerAdapter(pagerViews);
        viewPager.setAdapter(pagerAdapter);
        photoPreviewAdapter = new EditorPhotoPreviewAdapter(editorMediaBean.getLocalMediaBeans());
        rvPreview.setAdapter(photoPreviewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPreview.setLayoutManager(linearLayoutManager);
        rvPreview.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                currentSelectedPosition = i;
                photoPreviewAdapter.setCurrentSelectedPosition(currentSelectedPosition);
                // Redraws the whole strip, so the previously highlighted thumbnail loses its
                // highlight along with the new one gaining it.
                rvPreview.getAdapter().notifyDataSetChanged();
                // Makes page i the pager's current item. For example, i = 2 shows the third page.
                viewPager.setCurrentItem(i, false);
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

    }



    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs on every visibility change, so a toggle made in another screen shows up here.
        isWatermarkOn = SPUtils.getInstance().getBoolean(IS_WATERMARK_ON, true);
        // onVisible can be called before ButterKnife has bound the button, hence the null check.
        if (btnWatermark != null) {
            btnWatermark.setSelected(isWatermarkOn);
        }
    }

    @OnClick(R.id.btnWatermark)
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.btnWatermark) {
            // Flips the button state first, then saves the new state, so the preference always
            // matches what the button shows.
            btnWatermark.setSelected(!btnWatermark.isSelected());
            SPUtils.getInstance().put(IS_WATERMARK_ON, btnWatermark.isSelected());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Static, so every instance of this fragment shares one counter of finished saves.
     */
    static int count = 0;
    /**
     * Starts one save per page. Each success records the file path on the matching bean, and
     * onGeneratePicSuccess fires once every page has saved. Each failure calls onGeneratePicFailed
     * and shows a toast. If any page fails, count never reaches the list size, so the success
     * callback does not fire.
     */
    public void handleEditorMediaBean(Callback callback) {
        // Resets the counter so that saves from an earlier call do not count toward this one.
        count = 0;
        for (int j = 0; j < pagerViews.size(); j++) {
            LocalMediaBean localMediaBean = editorMediaBean.getLocalMediaBeans().get(j);
            ConstraintLayout constraintLayout = (ConstraintLayout) pagerViews.get(j);
            SquarePuzzleView puzzleView = constraintLayout.findViewById(R.id.puzzleView);
            File file = EditorUtils.getNewFile(mContext);
            // Quality 100 is passed for every page, and each page gets its own new file from
            // EditorUtils.getNewFile.
            FileUtil.savePuzzle(puzzleView, file, 100, new FileUtil.Callback() {
                @Override
                public void onSuccess() {
                    localMediaBean.coverPath = file.getAbsolutePath();
                    count++;
                    // Example: with 3 photos, the callbacks raise count to 1, 2 and then 3, and
                    // only the third call hands the bean to the callback.
                    if (count == editorMediaBean.getLocalMediaBeans().size()) {
                        callback.onGeneratePicSuccess(editorMediaBean);
                    }
                }

                @Override
                public void onFailed() {
                    callback.onGeneratePicFailed();
                    ToastUtil.error("合成图片错误");
                }
            });
        }

    }

    /**
     * Result of handleEditorMediaBean: success receives the same bean with its coverPath values
     * filled in.
     */
    public interface Callback{
        void onGeneratePicSuccess(EditorMediaBean editorMediaBean);
        void onGeneratePicFailed();
    }

}
