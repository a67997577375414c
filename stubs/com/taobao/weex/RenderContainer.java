/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): the view that holds an instance's rendered root view. */
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {

    public RenderContainer(Context context) {
        super(context);
    }
}
