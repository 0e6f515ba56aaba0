/*
 * Zero-argument factory that builds a fresh, empty KeyValueModel on every call.
 */
package model

import kotlin.jvm.internal.Lambda

object KeyValueModelProvider : Lambda<KeyValueModel>(0), () -> KeyValueModel {
    override fun invoke() = KeyValueModel()
}
