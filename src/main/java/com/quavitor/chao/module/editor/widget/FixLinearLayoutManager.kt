package com.quavitor.chao.module.editor.widget

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * LinearLayoutManager that survives the "Inconsistency detected" IndexOutOfBoundsException
 * RecyclerView throws when the adapter data changes between a notify and the next layout: that
 * layout pass is skipped and the next one lays the list out again.
 */
class FixLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Predictive animations need the old and new positions to agree, which is what goes wrong
     * above, so they are off.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
