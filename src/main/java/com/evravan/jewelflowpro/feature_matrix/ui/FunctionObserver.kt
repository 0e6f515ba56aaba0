/*
 * Adapts a Kotlin function to a LiveData Observer. equals and hashCode go by the wrapped function,
 * so two observers wrapping the same function compare equal, for example when removing an
 * observer.
 */
package com.evravan.jewelflowpro.feature_matrix.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T): Unit = function.invoke(value)
    override fun getFunctionDelegate(): Function<*> = function
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    }
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
