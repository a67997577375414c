/*
 * Applies one fixed Matisse picker setup to a SelectionCreator: numbered selection, Glide
 * thumbnails at 0.85 scale, the demo theme, a grid cell size read from dimens through the held
 * Context, and editing turned off.
 */
package com.zhihu.media.videoeditdemo.shootedit.misc

import android.content.Context
import com.zhihu.matisse.SelectionCreator
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.media.videoeditdemo.shootedit.R

class BaseApplier(private val context: Context) : SelectionCreator.ConfigurationApplier {
  
  override fun apply(creator: SelectionCreator) {
    creator
            .countable(true)
            .imageEngine(GlideEngine())
            .thumbnailScale(0.85f)
            .theme(R.style.MatisseDemo)
            .gridExpectedSize(
                    context.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .editEnabled(false)
  }
  
}
