/*
 * Shows one animated image entry as a name and a preview picture and reports taps on it to the
 * listener. bind stores the item and fills the views. The click handler set up once in init reads
 * whichever item is currently bound, so a recycled holder always reports its latest item.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.zhihu.media.videoeditdemo.shootedit.R

@NBSInstrumented
class AnimatedImageHolder(itemView: View,
                          private val listener: OnItemTapListener) : RecyclerView.ViewHolder(itemView) {

    private var item: AnimatedImageItem? = null
    private val imageView: ImageView = itemView.findViewById(R.id.icon_view)
    private val nameTextView: TextView = itemView.findViewById(R.id.title_view)

    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Copied into a local so the null check and the call see the same value; taps
                // before any bind do nothing.
                val item = item
                if (item != null) {
                    listener.onTapItem(item)
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    fun bind(item: AnimatedImageItem) {
        this.item = item

        nameTextView.text = item.displayName
        imageView.setImageBitmap(NBSBitmapFactoryInstrumentation.decodeFile(item.previewFilePath))
    }
}
