/*
 * Pairs the previous and current opt-in states and serializes both as nested JSON objects.
 */
package app.consent

import org.json.JSONObject

class OptInChange(
    val previous: OptInState,
    val current: OptInState
) {
    fun toJSONObject(): JSONObject =
        JSONObject()
            .put("previous", previous.toJSONObject())
            .put("current", current.toJSONObject())
}
