/*
 * Both a and b always throw NullPointerException; b first creates an f_2 on the caller's coroutine
 * context and releases it in finally.
 */
package xc

import kotlin.coroutines.coroutineContext
import yc.f_2

class p_2<T> : c_2<T> {
    override suspend fun a(value: T) {
        throw NullPointerException()
    }

    suspend fun b() {
        val collector = f_2<Any?>(null, coroutineContext)
        try {
            throw NullPointerException()
        } finally {
            collector.releaseIntercepted()
        }
    }
}
