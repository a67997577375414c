/*
 * Gives the app one place to get a Glide RequestManager: each static overload hands its argument
 * to the matching Glide.with, so request lifetimes follow that Context, Activity, Fragment or
 * View.
 */
package com.quavitor.chao.base.widget.image.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide. Requests follow the lifecycle of what is passed in, as with
 * Glide.with.
 */
public final class GlideApp {

    /**
     * The class holds only static overloads, and the private constructor keeps it from being
     * instantiated.
     */
    private GlideApp() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull FragmentActivity activity) {
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return Glide.with(fragment);
    }

    @NonNull
    public static RequestManager with(@NonNull View view) {
        // A View ties requests to the Fragment or Activity that holds it.
        return Glide.with(view);
    }
}
