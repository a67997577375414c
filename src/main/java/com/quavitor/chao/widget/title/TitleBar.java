/*
 * Builds its four child views in code, once, from the constructor. init reads colours, drawables
 * and divider settings from a BaseTitleBarStyle, sizes the views from a 48 dp bar height and 12 dp
 * side padding, and places them in this FrameLayout by gravity. The bar itself is the single click
 * handler and routes each tap to the listener by comparing the tapped view. Setters change the
 * child views afterwards, and icons pass through withBounds so the compound drawables have a size
 * to draw.
 */
package com.quavitor.chao.widget.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitor.chao.widget.title.style.BaseTitleBarStyle;

/**
 * A toolbar-like bar: a back view on the left, a centred title, a text or icon view on the right
 * and a divider at the bottom. Clicks on the three views go to the OnTitleBarListener.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    /**
     * Height of the left, title and right views, converted to pixels in init.
     */
    private static final int BAR_HEIGHT_DP = 48;
    /**
     * Horizontal padding of both side views, also added to the title's margins.
     */
    private static final int SIDE_PADDING_DP = 12;

    private TextView mLeftView;
    private TextView mTitleView;
    private TextView mRightView;
    private View mLineView;

    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        // Each shorter constructor delegates, so init runs exactly once, whichever path creates
        // the bar.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Style values are read only here; later changes go through the setters.
        BaseTitleBarStyle style = new BaseTitleBarStyle(context);
        int barHeight = dp2px(BAR_HEIGHT_DP);
        int padding = dp2px(SIDE_PADDING_DP);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setTextColor(style.getLeftColor());
        mLeftView.setBackground(style.getLeftBackground());
        // Goes through setLeftIcon so the back icon gets bounds; setCompoundDrawables draws a
        // drawable only within its bounds.
        setLeftIcon(style.getBackIcon());
        mLeftView.setText("返回");

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        // One line, cut with an ellipsis at the end, so a long title never grows the bar.
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(style.getTitleColor());

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRightView.setTextColor(style.getRightColor());
        mRightView.setBackground(style.getRightBackground());

        mLineView = new View(context);
        mLineView.setBackground(style.getLineDrawable());
        mLineView.setVisibility(style.isLineVisible() ? VISIBLE : GONE);

        // The title keeps clear of the side views by a fixed margin, so it stays centred.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER);
        // At density 2, barHeight 96 px plus padding 24 px gives 120 px on each side. Equal
        // margins keep the title's centre on the bar's centre.
        titleParams.leftMargin = barHeight + padding;
        titleParams.rightMargin = barHeight + padding;
        // The title is added first, so the side views added after it draw above it and get touches
        // first where they overlap.
        addView(mTitleView, titleParams);
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.END | Gravity.CENTER_VERTICAL));
        // Divider height comes from the style in raw pixels, not dp.
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, style.getLineSize(), Gravity.BOTTOM));

        setBackground(style.getBackground());

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks before a listener is set are ignored.
        if (mListener == null) {
            return;
        }
        // Compares by identity, so only the bar's own three views are routed.
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public void setLeftIcon(@DrawableRes int id) {
        // Resource id 0 clears the icon by passing null on.
        setLeftIcon(id == 0 ? null : ContextCompat.getDrawable(getContext(), id));
    }

    /**
     * Null removes the icon.
     */
    public void setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawables(withBounds(drawable), null, null, null);
    }

    public void setRightTitle(CharSequence text) {
        mRightView.setText(text);
    }

    public void setRightColor(int color) {
        mRightView.setTextColor(color);
    }

    /**
     * Bounds set by the caller are kept, so the icon can be sized; without bounds the drawable
     * shows at its intrinsic size.
     */
    public void setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawables(null, null, withBounds(drawable), null);
    }

    private static Drawable withBounds(Drawable drawable) {
        // Only empty bounds are filled: a 24×24 intrinsic icon gets (0, 0, 24, 24).
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    private int dp2px(float dp) {
        // The cast truncates: 12 dp at density 2.625 is 31.5, which becomes 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
