/**
 * Stand-in for the Slice library (io.github.fensalio.slice, not served by any registry): gives a
 * view a rounded background of one colour, clips the view's content to that shape, and sets its
 * elevation. Radius and elevation are in dp.
 */
package io.github.fensalio.slice;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewOutlineProvider;

public class Slice {

    private final View mView;
    private final GradientDrawable mDrawable = new GradientDrawable();

    public Slice(View view) {
        mView = view;
        Drawable old = view.getBackground();
        mDrawable.setColor(old instanceof ColorDrawable ? ((ColorDrawable) old).getColor() : Color.WHITE);
        view.setBackground(mDrawable);
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        view.setClipToOutline(true);
    }

    public void setRadius(float radius) {
        mDrawable.setCornerRadius(dp(radius));
        mView.invalidateOutline();
    }

    public void setElevation(float elevation) {
        ViewCompat.setElevation(mView, dp(elevation));
    }

    public void setColor(int color) {
        mDrawable.setColor(color);
    }

    public void setColorRes(int colorRes) {
        setColor(ContextCompat.getColor(mView.getContext(), colorRes));
    }

    private float dp(float value) {
        return value * mView.getResources().getDisplayMetrics().density;
    }
}
