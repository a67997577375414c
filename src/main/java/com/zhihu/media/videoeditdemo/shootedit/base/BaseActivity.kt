/*
 * Lets registered handlers intercept the back button before the activity's default back handling
 * runs.
 */
package com.zhihu.media.videoeditdemo.shootedit.base

import android.support.annotation.CallSuper
import android.support.v7.app.AppCompatActivity

import com.zhihu.media.videoeditdemo.shootedit.misc.BackpressedAware

open class BaseActivity : AppCompatActivity() {
    private val backPressAwareList: MutableList<BackpressedAware> = ArrayList()

    fun registerBackPressAware(aware: BackpressedAware) {
        backPressAwareList.add(aware)
    }

    @CallSuper
    override fun onBackPressed() {
        // Handlers are asked in registration order; the first one returning true consumes the
        // press, skipping the rest and the default.
        for (backPressAware in backPressAwareList) {
            if (backPressAware.handleBackPressed()) {
                return
            }
        }

        super.onBackPressed()
    }
}
