/*
 * Orders TopicInfo elements by ascending start using compareValues; any element that is not a
 * TopicInfo throws ClassCastException.
 */
package com.quavitor.chao.module.editor.service

import java.util.Comparator

class StartOrderComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        o as TopicInfo
        o1 as TopicInfo
        return compareValues(o.start, o1.start)
    }
}
