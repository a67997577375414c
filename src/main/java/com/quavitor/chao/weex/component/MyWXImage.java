package com.quavitor.chao.weex.component;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The pages' "image" component. Network sources go through the app's ImageAdapter (Glide);
 * "local://name.png" sources show the app's drawable of that name, without the extension.
 */
public class MyWXImage extends WXImage {

    public static final String LOCAL_SCHEME = "local://";

    public MyWXImage(WXSDKInstance instance, WXVContainer parent) {
        super(instance, parent);
    }

    @Override
    public void setSrc(String src, String placeHolder) {
        if (src == null || !src.startsWith(LOCAL_SCHEME)) {
            super.setSrc(src, placeHolder);
            return;
        }
        createView();
        ImageView view = getHostView();
        int resId = getLocalResId(getContext(), src);
        // An unknown local name clears the image rather than asking Glide for a scheme it can't load.
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /**
     * The page's resize mode: "contain" fits the whole image, "stretch" fills the box, anything
     * else (the default "cover") crops to fill.
     */
    public void setResize(String resize) {
        createView();
        ImageView.ScaleType scaleType;
        if ("contain".equals(resize)) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        } else if ("stretch".equals(resize)) {
            scaleType = ImageView.ScaleType.FIT_XY;
        } else {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        }
        getHostView().setScaleType(scaleType);
    }

    /**
     * The drawable id for "local://name.ext", or 0 when the app has none of that name.
     */
    static int getLocalResId(Context context, String src) {
        String name = src.substring(LOCAL_SCHEME.length());
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
