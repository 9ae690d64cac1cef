/*
 * Implementers expose the Subject that lifecycle callbacks push events of type E into.
 */
package com.norrovex.core.util.lifecycle

import io.reactivex.subjects.Subject

/**
 * 管理生命周期的基本抽象
 *
 */
interface Lifecycleable<E> {
    fun getLifecycleSubject(): Subject<E>
}
