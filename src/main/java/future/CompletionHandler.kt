package future

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Deferred
import androidx.concurrent.futures.CallbackToFutureAdapter

// Resolves the pending future with the deferred's outcome: cancellation, failure or its completed value.
class CompletionHandler(
    val state: CallbackToFutureAdapter.Completer<Any?>,
    val deferred: Deferred<Any?>
) : Lambda<Unit>(1), (Throwable?) -> Unit {

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        val target = state

        // The completer marks the attempt on every path and releases its future, tag and
        // cancellation future once the call on the future succeeds.
        if (cause != null) {
            if (cause is CancellationException) {
                target.setCancelled()
            } else {
                target.setException(cause)
            }
        } else {
            // The deferred is read only when cause is null, so getCompleted() runs just on normal completion.
            val result = deferred.getCompleted()
            target.set(result)
        }
    }
}
