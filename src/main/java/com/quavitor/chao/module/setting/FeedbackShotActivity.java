/*
 * Shows a screenshot read from the disk cache as a scaled, rounded preview with a red border, and
 * lets the user move on to FeedbackEditActivity. initViews sets up the title bar, and its right
 * action opens the edit screen and closes this one. loadDataLazy loads the cached bitmap, then 50
 * ms later through mHandler sizes the image view to the screen and draws the rounded copy into it.
 * The remaining lifecycle overrides only wrap the superclass calls with NBS agent tracing.
 */
package com.quavitor.chao.module.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CacheDiskStaticUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.quavitor.chao.R;
import com.quavitor.chao.module.base.BaseActivity;
import com.quavitor.chao.widget.title.OnTitleBarListener;
import com.quavitor.chao.widget.title.TitleBar;

@NBSInstrumented
public class FeedbackShotActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.mAppBarLayout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.iv)
    ImageView iv;

    /**
     * The screenshot is read from the disk cache under this key, so it must be stored there before
     * this screen opens; if no bitmap is found, the preview stays empty.
     */
    public static final String KEY_BITMAP_FEEDBACK = "KEY_BITMAP_FEEDBACK";

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("反馈问题");
        titleBar.setRightTitle("下一步");
        titleBar.setRightColor(Color.RED);
        titleBar.getTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onRightClick(View view) {
                // Finishing after starting the edit screen takes this screen off the back stack,
                // so going back from editing does not return here.
                toNext(FeedbackEditActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void loadDataLazy() {
        super.loadDataLazy();

        // The bitmap is read before posting, and the Runnable uses this one reference; it can be
        // null, and the round-bitmap helper then returns null.
        final Bitmap bitmap = CacheDiskStaticUtils.getBitmap(KEY_BITMAP_FEEDBACK);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                int width = ScreenUtils.getScreenWidth();
                int height = ScreenUtils.getScreenHeight();

                // The image height is the screen height minus 85 dp for the title area, the status
                // bar and the navigation bar. Example: a 1920 px screen at 3x density (85 dp = 255
                // px) with a 72 px status bar and a 144 px navigation bar gives 1920 - 255 - 72 -
                // 144 = 1449 px.
                int ivH = height - ConvertUtils.dp2px(85) - BarUtils.getStatusBarHeight() - BarUtils.getNavBarHeight();
                // The width keeps the proportions of the screen below the status bar. Continuing
                // the example with a 1080 px width: 1080 / (1920 - 72) * 1449 ≈ 846.8, which the
                // int cast truncates to 846.
                int ivW = (int) (1.0f * width / (height - BarUtils.getStatusBarHeight()) * ivH);

                // 按屏幕比例缩放预览图尺寸
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ivW, ivH);
                params.topMargin = ConvertUtils.dp2px(17);
                iv.setLayoutParams(params);

                // The corner radius is 4 dp and the border is 1 dp, both converted to pixels for
                // the current density.
                Bitmap roundBitmap = getRoundBitmapByShader(bitmap, ivW, ivH, ConvertUtils.dp2px(4), ConvertUtils.dp2px(1));
                iv.setImageBitmap(roundBitmap);
            }
        }, 50);
    }

    /**
     * 圆角（带边框）
     *
     * @param borderWidth 边框宽度
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int width, int height, int rx, int borderWidth) {
        if (bitmap == null) {
            return null;
        }
        // The x and y scales are separate, so the source is stretched to exactly width by height
        // without keeping its aspect ratio. For example, a 1080x1920 source drawn into 846x1449
        // scales by about 0.783 and 0.755.
        int bitmapHeight = bitmap.getHeight();
        float scaleW = 1.0f * width / bitmap.getWidth();
        float scaleH = 1.0f * height / bitmapHeight;

        Matrix matrix = new Matrix();
        matrix.setScale(scaleW, scaleH);

        //创建需要的大小的newBitmap
        Bitmap outBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /**
         * BitmapShader   对 Bitmap 进行渲染
         * TileMode: CLAMP 拉伸最后一个像素；REPEAT 重复；MIRROR 镜像重复
         * */
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //setLocalMatrix：设置 Matrix 对渲染效果进行变换
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);

        // The rectangle is inset by borderWidth on every side. The stroke is centred on its edge,
        // so a border of the same width runs from borderWidth/2 to 3*borderWidth/2 and stays
        // inside the bitmap.
        RectF rectF = new RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth);
        canvas.drawRoundRect(rectF, rx, rx, paint);

        // When borderWidth is 0 or less, only the rounded image is drawn, with no outline.
        if (borderWidth > 0) {
            Paint paintBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintBorder.setColor(Color.RED);
            paintBorder.setStyle(Paint.Style.STROKE);
            paintBorder.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(rectF, rx, rx, paintBorder);
        }
        return outBitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_shot;
    }

    public NBSTraceUnit _nbs_trace;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Tracing starts before super.onCreate, so the base class's setup falls inside the traced
        // span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();

    }


    @Override
    public boolean onKeyDown(int p1, KeyEvent p2)
    {
        NBSActionInstrumentation.onKeyDownAction(p1, this.getClass().getName());
        return super.onKeyDown(p1, p2);
    }


    @Override
    protected void onRestart()
    {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume()
    {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart()
    {
        // The start is reported to the agent's state monitor before the superclass runs, while the
        // stop is reported before super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }


    @Override
    protected void onStop()
    {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
