package com.quavitor.chao.module.editor.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * App-wide event bus. Subscribers get only the events posted after they subscribe, on the thread
 * that posts them; post may be called from any thread.
 */
object RxBus {

    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    /**
     * The events of the given class (or its subclasses), cast to it.
     */
    fun <T> toObservable(type: Class<T>): Observable<T> = bus.ofType(type)
}
