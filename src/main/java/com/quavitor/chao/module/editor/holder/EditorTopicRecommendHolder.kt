/*
 * Shows one recommended topic in the editor list: the nested delegate assigns tvTopic, onBindData
 * writes the topic name into it, and a click on the row passes the bound topic to onClickListener.
 */
package com.quavitor.chao.module.editor.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.quavitor.chao.R
import com.quavitor.chao.base.api.model.TopicBean
import com.zhihu.android.sugaradapter.Id
import com.zhihu.android.sugaradapter.InjectDelegate
import com.zhihu.android.sugaradapter.Layout
import com.zhihu.android.sugaradapter.SugarHolder

@Layout(R.layout.editor_recycler_item_topic_recommend)
class EditorTopicRecommendHolder(view: View) : SugarHolder<TopicBean>(view) {
    @Id(R.id.tv_topic)
    lateinit var tvTopic: TextView
    var onClickListener: ((topic: TopicBean) -> Unit)? = null

    init {
        rootView.setOnClickListener {
            // Sends the holder's current data, so after rebinding the newest topic is reported;
            // does nothing while the listener is null.
            onClickListener?.invoke(data)
        }
    }

    override fun onBindData(item: TopicBean) {
        // Skips the text until tvTopic has been assigned, since reading an unassigned lateinit
        // field throws.
        if (isVarInit()) {
            tvTopic.text = item.name
        }
    }

    fun isVarInit() = ::tvTopic.isInitialized

    class InjectDelegateImpl : InjectDelegate {
        @SuppressLint("ResourceType")
        override fun <SH : SugarHolder<*>> injectView(holder: SH, view: View) {
            (holder as? EditorTopicRecommendHolder)?.also {
                // Only holders of this class get the lookup; the safe cast skips others.
                it.tvTopic = view.findViewById(R.id.tv_topic)
            }
        }

    }

}
