/*
 * Panel of six aspect ratio buttons for the camera preview. A click resets all six labels to
 * white, paints the clicked one red, converts the button to an integer ratio code and asks
 * ZveEditWrapper to switch the capture preview to it. The listener hears the code only if that
 * switch succeeded. NBSActionInstrumentation calls bracket each click for the instrumentation
 * agent.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoedit.ZveEditWrapper;
import com.zhihu.media.videoeditdemo.shootedit.R;

@NBSInstrumented
public class ChooseRatioPanel extends AbstractShootPanel implements View.OnClickListener {

    private static final String TAG = "ChooseRatioPanel";
    private AspectRatioChangeListener mAspectRatioListener;
    private TextView mTvRatioFit;
    private TextView mTvRatio34;
    private TextView mTvRatio169;
    private TextView mTvRatio916;
    private TextView mTvRatio43;
    private TextView mTvRatio11;

    /**
     * A null listener is accepted; onClick then just skips the notification.
     */
    public ChooseRatioPanel(Context context, ViewGroup parent, AspectRatioChangeListener aspectChangeListener) {
        super(context, TYPE_CHOOSE_RATIO, parent);
        setupViews();
        mAspectRatioListener = aspectChangeListener;
    }

    /**
     * Clicks come from the vw_ container views while colours go on the matching tv_ labels, so the
     * two sets of ids must stay paired.
     */
    private void setupViews() {
        findViewById(R.id.vw_ratio_fit).setOnClickListener(this);
        findViewById(R.id.vw_ratio_1_1).setOnClickListener(this);
        findViewById(R.id.vw_ratio_3_4).setOnClickListener(this);
        findViewById(R.id.vw_ratio_4_3).setOnClickListener(this);
        findViewById(R.id.vw_ratio_16_9).setOnClickListener(this);
        findViewById(R.id.vw_ratio_9_16).setOnClickListener(this);

        mTvRatioFit = findViewById(R.id.tv_ratio_fit);
        mTvRatio11 = findViewById(R.id.tv_ratio_1_1);
        mTvRatio34 = findViewById(R.id.tv_ratio_3_4);
        mTvRatio43 = findViewById(R.id.tv_ratio_4_3);
        mTvRatio169 = findViewById(R.id.tv_ratio_16_9);
        mTvRatio916 = findViewById(R.id.tv_ratio_9_16);
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        mTvRatioFit.setTextColor(mContext.getResources().getColor(R.color.font_white));
        mTvRatio11.setTextColor(mContext.getResources().getColor(R.color.font_white));
        mTvRatio34.setTextColor(mContext.getResources().getColor(R.color.font_white));
        mTvRatio43.setTextColor(mContext.getResources().getColor(R.color.font_white));
        mTvRatio169.setTextColor(mContext.getResources().getColor(R.color.font_white));
        mTvRatio916.setTextColor(mContext.getResources().getColor(R.color.font_white));

        // Codes: fit 0, 1:1 1, 4:3 2, 3:4 3, 16:9 4, 9:16 5, so 4:3 comes before 3:4. A view with
        // none of these ids keeps 0 and leaves every label white.
        int aspectRatio = 0;
        int id = v.getId();
        if (id == R.id.vw_ratio_fit) {
            mTvRatioFit.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else if (id == R.id.vw_ratio_1_1) {
            aspectRatio = 1;
            mTvRatio11.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else if (id == R.id.vw_ratio_3_4) {
            aspectRatio = 3;
            mTvRatio34.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else if (id == R.id.vw_ratio_4_3) {
            aspectRatio = 2;
            mTvRatio43.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else if (id == R.id.vw_ratio_9_16) {
            aspectRatio = 5;
            mTvRatio916.setTextColor(mContext.getResources().getColor(R.color.font_red));
        } else if (id == R.id.vw_ratio_16_9) {
            aspectRatio = 4;
            mTvRatio169.setTextColor(mContext.getResources().getColor(R.color.font_red));
        }
        // Labels are recoloured before this call whatever its result; the listener is told only
        // about a ratio the engine accepted.
        boolean result = ZveEditWrapper.getInstance().switchCapturePreviewAspectRatio(aspectRatio);
        if (result && (mAspectRatioListener != null)) {
            mAspectRatioListener.onAspectChanged(aspectRatio);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Receives the same ratio code that was passed to switchCapturePreviewAspectRatio.
     */
    public interface AspectRatioChangeListener {
        void onAspectChanged(int aspectRatio);
    }
}
