/*
 * Holds user-facing text either as a literal string or as a string resource id with format
 * arguments, and resolves it to a String through a Context.
 */
package app.catalogue

import android.content.Context

sealed class UiText {
    data class DynamicString(val value: String): UiText()
    data class StringResource(val resId: Int, val args: List<Any> = emptyList()): UiText()

    fun resolve(context: Context): String {
        return when(this){
            is DynamicString -> value
            is StringResource -> context.getString(resId, *args.map { it }.toTypedArray())
        }
    }
}
