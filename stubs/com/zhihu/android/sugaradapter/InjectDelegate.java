/**
 * Stand-in for SugarAdapter (com.zhihu.android.sugaradapter, not served by any registry): sets a
 * holder's view fields from its inflated layout. A holder class may nest an implementation named
 * InjectDelegateImpl; SugarAdapter runs it on each holder it makes.
 */
package com.zhihu.android.sugaradapter;

import android.support.annotation.NonNull;
import android.view.View;

public interface InjectDelegate {
    <SH extends SugarHolder<?>> void injectView(@NonNull SH holder, @NonNull View view);
}
