/*
 * Formats millisecond times as zero-padded minutes:seconds, so 125000 gives 02:05. Minutes do not
 * roll into hours, so 3700000 gives 61:40, and leftover milliseconds are dropped.
 */
package com.zhihu.media.videoeditdemo.shootedit.util

import java.util.Locale
import kotlin.jvm.JvmStatic

object DateUiUtils {
  
  @JvmStatic
  fun convertToDisplayText(streamTime: Long, duration: Long): String {
    return String.format(Locale.getDefault(), "%02d:%02d/%02d:%02d",
      streamTime / 60000, streamTime / 1000 % 60,
      duration / 60000, duration / 1000 % 60)
  }
  
  @JvmStatic
  fun formatDuration(duration: Long): String {
    return String.format(Locale.getDefault(), "%02d:%02d",
      duration / 60000, duration / 1000 % 60)
  }
}
