/*
 * Feeds a fixed list of animated image items into a RecyclerView, inflating one row per item and
 * giving every holder the same tap listener.
 */
package com.zhihu.media.videoeditdemo.shootedit.edit.panels.animate

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zhihu.media.videoeditdemo.shootedit.R

class AnimatedImageListAdapter(list: List<AnimatedImageItem>,
                               private val listener: OnItemTapListener) : RecyclerView.Adapter<AnimatedImageHolder>() {
    /**
     * Holds its own copy of the given list, so later changes to the caller's list do not show up
     * here.
     */
    private val itemList: MutableList<AnimatedImageItem> = ArrayList()

    init {
        itemList.addAll(list)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: AnimatedImageHolder, adapterPosition: Int) {
        holder.bind(itemList[adapterPosition])
    }

    override fun onCreateViewHolder(group: ViewGroup, adaptePosition: Int): AnimatedImageHolder {
        val itemView = LayoutInflater.from(group.context).inflate(R.layout.item_animated_image, group, false)
        return AnimatedImageHolder(itemView, listener)
    }
}
