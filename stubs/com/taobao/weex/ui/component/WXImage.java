/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): the image component; it loads its source through the app's IWXImgLoaderAdapter. */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WXImage extends WXComponent<ImageView> {

    public WXImage(WXSDKInstance instance, WXVContainer parent) {
        super(instance, parent);
    }

    @Override
    protected ImageView initComponentHostView(Context context) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    public void setSrc(String src) {
        setSrc(src, null);
    }

    /** Loads src into the host view, showing placeHolder (may be null) while it loads. */
    public void setSrc(String src, String placeHolder) {
        createView();
        IWXImgLoaderAdapter adapter = WXSDKManager.getInstance().getIWXImgLoaderAdapter();
        if (adapter == null) {
            return;
        }
        WXImageStrategy strategy = new WXImageStrategy(getInstanceId());
        strategy.placeHolder = placeHolder;
        adapter.setImage(src, getHostView(), WXImageQuality.AUTO, strategy);
    }
}
