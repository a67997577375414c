package com.quavitor.chao.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An image button that writes its word (android:text in the layout) across the middle of its
 * picture, so a control whose art is a plain placeholder still says what a tap does. The picture,
 * taps and visibility stay the button's own. Layouts that had an ImageView give it a background.
 */
public class WordImageButton extends ImageButton {

    private final CharSequence mWord;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mWord = a.getText(0);
        a.recycle();
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        // A dark edge keeps the white word readable on a light picture.
        mPaint.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    public CharSequence getWord() {
        return mWord;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mWord)) {
            float baseline = getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(mWord, 0, mWord.length(), getWidth() / 2f, baseline, mPaint);
        }
    }
}
