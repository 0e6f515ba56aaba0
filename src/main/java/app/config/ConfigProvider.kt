/*
 * Passes through ValueStore.getValue() on each call, adding no caching of its own.
 */
package app.config

import app.store.ValueStore

object ConfigProvider {
    fun getCachedValue(): Int {
        return ValueStore.getValue()
    }
}
