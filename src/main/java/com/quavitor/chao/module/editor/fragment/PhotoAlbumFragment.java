/*
 * Bottom sheet for choosing a photo from an album. It inflates bottom_sheet_photo_album, binds its
 * views with ButterKnife and handles taps in onClick. The close button hides the sheet through its
 * BottomSheetBehavior, and confirm shows a toast. Taps on tvPhoto and ivPhoto reach onClick but
 * match no case. The lifecycle methods bracket the superclass calls with NBSFragmentSession and
 * NBSTraceEngine calls, and the unbinder from onCreateView is released in onDestroyView.
 */
package com.quavitor.chao.module.editor.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.base.util.ToastUtil;
import com.quavitor.chao.module.base.BaseFullBottomSheetFragment;

@NBSInstrumented
public class PhotoAlbumFragment extends BaseFullBottomSheetFragment {

    @BindView(R.id.ibClose)
    ImageButton ibClose;//关闭按钮
    @BindView(R.id.btnConfirm)
    Button btnConfirm;//确定按钮
    @BindView(R.id.tvPhoto)
    TextView tvPhoto;//图片
    @BindView(R.id.ivPhoto)
    ImageView ivPhoto;//照片
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Set in onCreateView and released in onDestroyView, so each view creation is matched by one
     * unbind.
     */
    Unbinder unbinder;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin and end session calls surround inflation and binding, so the time measured for
        // view creation includes both.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.quavitor.chao.module.editor.fragment.PhotoAlbumFragment");
        View view = inflater.inflate(R.layout.bottom_sheet_photo_album, container, false);
        // Binding must happen before initViews, which would read the bound fields.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), container, "com.quavitor.chao.module.editor.fragment.PhotoAlbumFragment");
        return view;
    }

    @OnClick({R.id.btnConfirm, R.id.ibClose, R.id.tvPhoto, R.id.ivPhoto})
    public void onClick(View v){
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // tvPhoto and ivPhoto are also bound to this handler but fall through the switch with no
        // action.
        switch (v.getId()){
            case R.id.ibClose:
                close();
                break;
            case R.id.btnConfirm:
                ToastUtil.success("点击了确定");
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    private void initViews() {

    }


    /**
     * getBehavior() can return null, for instance before the sheet is set up, so the close request
     * is then ignored.
     */
    private void close() {
        if (getBehavior() != null)
            getBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass has torn the view down. A second unbind on the same binding
        // throws IllegalStateException.
        unbinder.unbind();
    }
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the superclass's own setup falls inside the
        // traced span.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before super.onPause, together with whether the fragment was still
        // visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // The resume begin and end calls wrap super.onResume, so the measured time covers only the
        // superclass work.
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.quavitor.chao.module.editor.fragment.PhotoAlbumFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.quavitor.chao.module.editor.fragment.PhotoAlbumFragment");
    }

    @Override
    public void onStart() {
        // Reports the session start before super.onStart, and fragmentStartEnd marks its
        // completion afterward.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.quavitor.chao.module.editor.fragment.PhotoAlbumFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.quavitor.chao.module.editor.fragment.PhotoAlbumFragment");
    }
}
