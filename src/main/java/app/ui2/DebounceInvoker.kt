/*
 * Waits a fixed 200 ms, then passes the value to the action.
 */
package app.ui2

import kotlinx.coroutines.delay

private const val DEBOUNCE_DELAY_MS = 200L

suspend fun debounceInvoke(
    action: (Any?) -> Unit,
    value: Any?
) {
    delay(DEBOUNCE_DELAY_MS)
    action.invoke(value)
}
