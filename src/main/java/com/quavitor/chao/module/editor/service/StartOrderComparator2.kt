/*
 * Orders TopicInfo elements by ascending start, in the same way as StartOrderComparator; an
 * element of any other type throws ClassCastException.
 */
package com.quavitor.chao.module.editor.service

import java.util.Comparator

class StartOrderComparator2<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        o as TopicInfo
        o1 as TopicInfo
        return compareValues(o.start, o1.start)
    }
}
