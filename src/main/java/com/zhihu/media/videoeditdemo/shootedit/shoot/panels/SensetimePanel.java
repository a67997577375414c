/*
 * Drives a beauty-filter control panel: three seek bars set face-thinning, skin-smoothing and
 * eye-enlarging strength, and a switch turns the effect on or off. When the user drags a bar, the
 * value is turned into a 0–1 fraction of that bar's max and sent through SenseTimePanelListener,
 * while the bar's label shows the raw progress. Turning the switch on re-sends all three current
 * values, so the effect is applied at the slider settings; turning it off disables the bars.
 * resetViews restores fixed starting positions without notifying the listener.
 */
package com.zhihu.media.videoeditdemo.shootedit.shoot.panels;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.zhihu.media.videoeditdemo.shootedit.R;

public class SensetimePanel extends AbstractShootPanel
        implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SensetimePanel";

    private SeekBar mSbThinFace;
    private SeekBar mSbGrindingSkin;
    private SeekBar mSbBigEye;
    private TextView mTvThinFace;
    private TextView mTvGrindingSkin;
    private TextView mTvBigEye;
    private Switch mSwEnable;

    /**
     * Receives every beauty change and may be null; then drags only update the labels and the
     * switch changes nothing.
     */
    private SenseTimePanelListener mSenseTimeListener;

    public SensetimePanel(Context context, ViewGroup parent, SenseTimePanelListener listener) {
        super(context, 3, parent);

        mSenseTimeListener = listener;
        // mPanelView comes from the superclass, so these lookups only work after the super call
        // above.
        mSbThinFace = mPanelView.findViewById(R.id.sb_thin_face);
        mSbGrindingSkin = mPanelView.findViewById(R.id.sb_grinding_skin);
        mSbBigEye = mPanelView.findViewById(R.id.sb_big_eye);
        mTvThinFace = mPanelView.findViewById(R.id.tv_thin_face);
        mTvGrindingSkin = mPanelView.findViewById(R.id.tv_grinding_skin);
        mTvBigEye = mPanelView.findViewById(R.id.tv_big_eye);
        mSwEnable = mPanelView.findViewById(R.id.sw_beauty_enable);

        // The panel listens to all four controls itself; the callbacks tell them apart by view id.
        mSwEnable.setOnCheckedChangeListener(this);
        mSbThinFace.setOnSeekBarChangeListener(this);
        mSbGrindingSkin.setOnSeekBarChangeListener(this);
        mSbBigEye.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made in code, such as those from resetViews, arrive with fromUser false and are
        // ignored, so they neither reach the listener nor rewrite labels.
        if (!fromUser) {
            return;
        }
        int id = seekBar.getId();
        if (id == R.id.sb_thin_face) {
            // Intensity is progress over the bar's max: with a max of 100, progress 25 gives 0.25.
            // Multiplying by 1.0f forces float division; int division would give 0 for every value
            // below the max.
            float thinIntensity = progress * 1.0f / seekBar.getMax();
            if(null!=mSenseTimeListener){
                mSenseTimeListener.onShrinkFace(thinIntensity);
            }
            mTvThinFace.setText(String.valueOf(progress));
        } else if (id == R.id.sb_grinding_skin) {
            float skinIntensity = progress * 1.0f / seekBar.getMax();
            if(null!=mSenseTimeListener){
                mSenseTimeListener.onSmoothSkin(skinIntensity);
            }
            mTvGrindingSkin.setText(String.valueOf(progress));
        } else if (id == R.id.sb_big_eye) {
            float eyeIntensity = progress * 1.0f / seekBar.getMax();
            if(null!=mSenseTimeListener){
                mSenseTimeListener.onEnlargeEye(eyeIntensity);
            }
            mTvBigEye.setText(String.valueOf(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.sw_beauty_enable) {
            // With no listener set, the switch leaves the bars' enabled state as it was.
            if(null!=mSenseTimeListener){
                if (isChecked) {
                    mSenseTimeListener.onBeautyEnabled();
                    mSbThinFace.setEnabled(true);
                    mSbGrindingSkin.setEnabled(true);
                    mSbBigEye.setEnabled(true);
                    //enable as default beauty
                    if(null!=mSenseTimeListener){
                        // Right after enabling, the current slider positions are re-sent so the
                        // effect is applied at what the bars show.
                        mSenseTimeListener.onShrinkFace(mSbThinFace.getProgress()*1.0f/mSbThinFace.getMax());
                        mSenseTimeListener.onSmoothSkin(mSbGrindingSkin.getProgress()*1.0f/mSbGrindingSkin.getMax());
                        mSenseTimeListener.onEnlargeEye(mSbBigEye.getProgress()*1.0f/mSbBigEye.getMax());
                    }
                } else {
                    mSenseTimeListener.onBeautyDisabled();
                    // Disabled bars can't be dragged, so no intensity callbacks fire until the
                    // switch is turned back on.
                    mSbThinFace.setEnabled(false);
                    mSbGrindingSkin.setEnabled(false);
                    mSbBigEye.setEnabled(false);
                }
            }
        }
    }

    public void resetViews(){
        // setProgress here is not a user change, so onProgressChanged returns early; each label is
        // therefore set by hand to match its bar.
        mSbThinFace.setProgress(11);
        mTvThinFace.setText(String.valueOf(11));
        mSbGrindingSkin.setProgress(74);
        mTvGrindingSkin.setText(String.valueOf(74));
        mSbBigEye.setProgress(13);
        mTvBigEye.setText(String.valueOf(13));
    }

    /**
     * The intensity values passed in are fractions of each bar's max, from 0 to 1.
     */
    public interface SenseTimePanelListener{
        void onBeautyEnabled();
        void onBeautyDisabled();
        void onShrinkFace(float intensity);
        void onSmoothSkin(float intensity);
        void onEnlargeEye(float intensity);
    }
}
