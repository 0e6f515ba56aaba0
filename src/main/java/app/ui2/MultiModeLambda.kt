/*
 * Packs three unrelated behaviours into one function object, chosen by mode, and reads the three
 * constructor fields as different types in each mode. Mode 0 debounces a callback: it cancels the
 * job held in a shared reference and launches a new delayed call in the given scope. Mode 1 runs a
 * completion callback, closes the channel with the cause, and hands leftover messages to an
 * undelivered handler. Any other mode builds a TreeState from a list, a string list and the
 * model's expanded value. Callers must pass values of the types each mode expects, or the casts
 * throw ClassCastException.
 */
package app.ui2

import app.state.TreeScreenModel
import app.state.TreeState
import app.tree.TreeConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class MultiModeLambda(
    private val state: Any?,
    private val scope: Any?,
    private val payload: Any?,
    private val mode: Int
) : (Any?) -> Any? {
    /**
     * Mode-1 constructor: the actor's message queue becomes state, the undelivered-element
     * callback becomes scope, and the completion callback becomes payload.
     */
    constructor(
        onComplete: (Throwable?) -> Unit,
        messageQueue: Channel<Any?>,
        onUndeliveredElement: (Any?, Throwable?) -> Unit
    ) : this(messageQueue, onUndeliveredElement, onComplete, 1)

    override fun invoke(p1: Any?): Any? = when (mode) {
        0 -> {
            // Cancel the pending call and schedule a new delayed one
            val holder = state as Ref.ObjectRef<Job?>
            // Cancelling the previous job restarts the 200 ms wait, so when calls come in quickly
            // only the latest value reaches the action.
            holder.element?.cancel(null)
            holder.element = (scope as CoroutineScope).launch {
                debounceInvoke(
                    action = payload as (Any?) -> Unit,
                    value = p1
                )
            }
            // Modes 0 and 1 return Unit, and only the default mode returns a new object.
            Unit
        }
        1 -> {
            val cause = p1 as Throwable?
            (payload as (Throwable?) -> Unit).invoke(cause)
            val messageQueue = state as Channel<Any?>
            messageQueue.close(cause)
            // Hand every message still queued to the undelivered-element callback
            do {
                // Once the closed queue is empty, tryReceive fails and getOrNull turns that into
                // null, which ends the loop; a queued null message also ends it.
                val delivered = messageQueue.tryReceive().getOrNull()?.let { message: Any? ->
                    (scope as (Any?, Throwable?) -> Unit).invoke(message, cause)
                }
            } while (delivered != null)
            Unit
        }
        else -> {
            TreeState(
                scope as ArrayList<Any?>,
                payload as List<String?>,
                TreeConfig((state as TreeScreenModel).expanded),
                false
            )
        }
    }
}
