/*
 * Shows the video-edit settings stored in GlobalSettings as editable fields, and writes them back
 * only after every value passes its range check. onCreate loads each stored value into its field
 * and sets the hint texts. onClick sends the close, save and restore-default buttons to their
 * handlers. Durations are stored as integer milliseconds but shown and typed as seconds with one
 * decimal, so loading divides by 1000 and saving multiplies by 1000.
 */
package com.zhihu.media.videoeditdemo.shootedit.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.media.videoeditdemo.shootedit.R;
import com.zhihu.media.videoeditdemo.shootedit.misc.GlobalSettings;

import java.util.Locale;

@NBSInstrumented
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SettingsActivity";
    /**
     * Fields for thumbnail width and height, holding plain integers.
     */
    private EditText mEtThumbnailWidth;
    private EditText mEtThumbnailHeight;
    /**
     * Fields for the remaining five values, each holding seconds with one decimal.
     */
    private EditText mEtThumbnailInterval;
    private EditText mEtImageShowDuration;
    private EditText mEtTextShowDuration;
    private EditText mEtMusicFadeInDuration;
    private EditText mEtMusicFadeOutDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit_settings);
        mEtThumbnailWidth = (EditText) findViewById(R.id.et_thumbnail_width);
        mEtThumbnailWidth.setText(String.valueOf(GlobalSettings.getInstance().getThumbnailWidth(this)));
        mEtThumbnailHeight = (EditText) findViewById(R.id.et_thumbnail_height);
        mEtThumbnailHeight.setText(String.valueOf(GlobalSettings.getInstance().getThumbnailHeight(this)));
        mEtThumbnailInterval = (EditText) findViewById(R.id.et_thumbnail_interval);
        // Shows stored milliseconds as seconds rounded to one decimal, e.g. 2000 becomes "2.0", in
        // the device locale, so the separator may be a comma.
        mEtThumbnailInterval.setText(String.format(Locale.getDefault(), "%.1f", (float) (GlobalSettings.getInstance().getThumbnailInterval(this)) / 1000));
        mEtImageShowDuration = (EditText) findViewById(R.id.et_image_show_duration);
        mEtImageShowDuration.setText(String.format(Locale.getDefault(), "%.1f", (float) (GlobalSettings.getInstance().getImageShowDuration(this)) / 1000));
        mEtTextShowDuration = (EditText) findViewById(R.id.et_text_show_duration);
        mEtTextShowDuration.setText(String.format(Locale.getDefault(), "%.1f", (float) (GlobalSettings.getInstance().getTextShowDuration(this)) / 1000));
        mEtMusicFadeInDuration = (EditText) findViewById(R.id.et_music_fade_in_duration);
        mEtMusicFadeInDuration.setText(String.format(Locale.getDefault(), "%.1f", (float) (GlobalSettings.getInstance().getMusicFadeInDuration(this)) / 1000));
        mEtMusicFadeOutDuration = (EditText) findViewById(R.id.et_music_fade_out_duration);
        mEtMusicFadeOutDuration.setText(String.format(Locale.getDefault(), "%.1f", (float) (GlobalSettings.getInstance().getMusicFadeOutDuration(this)) / 1000));

        // The hint ranges here are fixed text and do not read the bounds that doSaveSettings
        // enforces.
        TextView tvThumbnailSizeTip = (TextView) findViewById(R.id.tv_thumbnail_size_tip);
        tvThumbnailSizeTip.setText(String.format(Locale.getDefault(), "宽 X 高 [%d, %d]", 48, 258));

        TextView tvThumbnailIntervalTip = (TextView) findViewById(R.id.tv_thumbnail_interval_tips);
        tvThumbnailIntervalTip.setText(String.format(Locale.getDefault(), "精确到%.1fs", 0.1F));

        TextView tvImageShowDurationTip = (TextView) findViewById(R.id.tv_image_show_duration_tips);
        tvImageShowDurationTip.setText(String.format(Locale.getDefault(), "精确到%.1fs", 0.1F));

        TextView tvMusicFadeInDurationTip = (TextView) findViewById(R.id.tv_music_fade_in_duration_tip);
        // This [0.5, 3.0] hint matches the 500–3000 ms check for both fade durations in
        // doSaveSettings.
        tvMusicFadeInDurationTip.setText(String.format(Locale.getDefault(), "精确到%.1fs [%.1f, %.1f]", 0.1F, 0.5F, 3.0F));

        TextView tvMusicFadeOutDurationTip = (TextView) findViewById(R.id.tv_music_fade_out_duration_tip);
        tvMusicFadeOutDurationTip.setText(String.format(Locale.getDefault(), "精确到%.1fs [%.1f, %.1f]", 0.1F, 0.5F, 3.0F));


        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_save_settings).setOnClickListener(this);
        findViewById(R.id.btn_restore_default).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The instrumentation enter and exit calls bracket the whole handler, so any new branch
        // must stay between them.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int viewId = view.getId();
        if (viewId == R.id.iv_close) {
            onBackPressed();
        } else if (viewId == R.id.btn_save_settings) {
            doSaveSettings();
        } else if (viewId == R.id.btn_restore_default) {
            doRestore();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only refills the fields with default values; nothing is stored until the user presses save.
     */
    private void doRestore() {
        mEtThumbnailWidth.setText(String.valueOf(48));
        mEtThumbnailHeight.setText(String.valueOf(48));
        mEtThumbnailInterval.setText(String.format(Locale.getDefault(), "%.1f", 2.0F));
        mEtImageShowDuration.setText(String.format(Locale.getDefault(), "%.1f", 5.0F));
        mEtMusicFadeInDuration.setText(String.format(Locale.getDefault(), "%.1f", 1.5F));
        mEtMusicFadeOutDuration.setText(String.format(Locale.getDefault(), "%.1f", 1.5F));
        mEtTextShowDuration.setText(String.format(Locale.getDefault(), "%.1f", 3.0F));
    }

    /**
     * Parses all seven fields first, then checks them in order; the first failing check shows its
     * toast and returns, so no key is written unless every check passes.
     */
    private void doSaveSettings() {
        try {
            // An empty or non-numeric field makes valueOf throw NumberFormatException, which the
            // catch below turns into a format-error toast.
            int width = Integer.valueOf(mEtThumbnailWidth.getText().toString());
            int height = Integer.valueOf(mEtThumbnailHeight.getText().toString());
            // Swapping ',' for '.' lets a value typed or shown in a comma-decimal locale parse,
            // e.g. "2,5" becomes 2.5, times 1000 gives 2500 ms; the int cast drops any fraction.
            int interval = (int) (Float.valueOf(mEtThumbnailInterval.getText().toString().replace(',', '.')) * 1000);
            int imageShowDuration = (int) (Float.valueOf(mEtImageShowDuration.getText().toString().replace(',', '.')) * 1000);
            int textShowDuration = (int) (Float.valueOf(mEtTextShowDuration.getText().toString().replace(',', '.')) * 1000);
            int musicFadeInDuration = (int) (Float.valueOf(mEtMusicFadeInDuration.getText().toString().replace(',', '.')) * 1000);
            int musicFadeOutDuration = (int) (Float.valueOf(mEtMusicFadeOutDuration.getText().toString().replace(',', '.')) * 1000);

            if (width <= 0 || width > 48) {
                Toast.makeText(this, "缩略图宽度错误", Toast.LENGTH_SHORT).show();
                return;
            }

            if (height <= 0 || height > 258) {
                Toast.makeText(this, "缩略图高度错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // The interval must be a positive whole multiple of 0.1 s: the editors divide clip
            // lengths by it.
            if (interval <= 0 || interval % 100 != 0) {
                Toast.makeText(this, "缩略图间隔错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // Same rule as the interval: e.g. 5.0 s gives 5000 and passes, while 5.05 s is not a
            // multiple of 100 and is rejected.
            if (imageShowDuration <= 0 || imageShowDuration % 100 != 0) {
                Toast.makeText(this, "图片显示时间错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // Text duration has only a 500 ms lower bound and, unlike the others, no upper bound
            // or 0.1 s step rule.
            if (textShowDuration < 500) {
                Toast.makeText(this, "文本显示时间错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // Fade-in must lie between 0.5 s and 3.0 s in 0.1 s steps: 1.5 passes as 1500, 3.1
            // fails as 3100.
            if (musicFadeInDuration < 500 || musicFadeInDuration > 3000
                    || musicFadeInDuration % 100 != 0) {
                Toast.makeText(this, "音乐淡入时间错误", Toast.LENGTH_SHORT).show();
                return;
            }

            if (musicFadeOutDuration < 500 || musicFadeOutDuration > 3000
                    || musicFadeOutDuration % 100 != 0) {
                Toast.makeText(this, "音乐淡出时间错误", Toast.LENGTH_SHORT).show();
                return;
            }

            // Keys are written one by one through GlobalSettings, all in milliseconds except the
            // pixel sizes.
            GlobalSettings.getInstance().putInt(this, "pref_key_thumbnail_width", width);
            GlobalSettings.getInstance().putInt(this, "pref_key_thumbnail_height", height);
            GlobalSettings.getInstance().putInt(this, "pref_key_thumbnail_interval", interval);
            GlobalSettings.getInstance().putInt(this, "pref_key_image_show_duration", imageShowDuration);
            GlobalSettings.getInstance().putInt(this, "pref_key_text_show_duration", textShowDuration);
            GlobalSettings.getInstance().putInt(this, "pref_key_music_fade_in_duration", musicFadeInDuration);
            GlobalSettings.getInstance().putInt(this, "pref_key_music_fade_out_duration", musicFadeOutDuration);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(this, "输入的格式有误", Toast.LENGTH_SHORT).show();
        }

    }
}
