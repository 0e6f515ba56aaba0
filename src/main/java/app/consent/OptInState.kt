/*
 * Holds one opt-in record's id, token and flag, and serializes them to a flat JSON object.
 */
package app.consent

import org.json.JSONObject

class OptInState(
    val id: String,
    val token: String,
    val optedIn: Boolean
) {
    fun toJSONObject(): JSONObject =
        JSONObject()
            .put("id", id)
            .put("token", token)
            .put("optedIn", optedIn)
}
