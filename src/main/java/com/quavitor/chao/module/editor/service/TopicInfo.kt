package com.quavitor.chao.module.editor.service

import android.os.Parcel
import android.os.Parcelable

import com.quavitor.chao.base.api.model.EditorTopicBean

/**
 * A topic, member or location span of the post text: its bean and its start and end offsets in
 * the text. Parcelable, because CreateService.start passes the list to the service as an array
 * extra.
 */
data class TopicInfo(val editorTopic: EditorTopicBean, val start: Int, val end: Int) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<EditorTopicBean>(EditorTopicBean::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(editorTopic, flags)
        dest.writeInt(start)
        dest.writeInt(end)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TopicInfo> {
        override fun createFromParcel(parcel: Parcel): TopicInfo = TopicInfo(parcel)

        override fun newArray(size: Int): Array<TopicInfo?> = arrayOfNulls(size)
    }
}
