/*
 * Stores a key and an untyped value in the model's property map. Each reads back as an empty
 * string when it has not been set.
 */
package model

import com.onesignal.common.modeling.Model

class KeyValueModel : Model() {

    var key: String
        get() = getStringProperty("key") {
            ""
        }
        set(value) {
            setStringProperty("key", value)
        }

    var value: Any
        get() = getAnyProperty("value") {
            ""
        }
        set(value) {
            setAnyProperty("value", value, forceChange = true)
        }
}
