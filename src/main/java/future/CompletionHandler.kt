package future

import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import app.predicates.L_2
import w.b_2

// Resolves the pending future with the deferred's outcome: cancellation, failure or its completed value.
class CompletionHandler(
    val state: b_2<Any?>,
    val deferred: L_2<Any?>
) : Lambda<Unit>(1), (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        val target = state

        // d is set on every path before the future is touched; a, b and c are cleared only when
        // the call on the future returns true.
        if (cause != null) {
            if (cause is CancellationException) {
                target.d = true
                val future = target.b
                if (future != null && future.b.cancel(true)) {
                    target.a = null
                    target.b = null
                    target.c = null
                }
            } else {
                target.d = true
                val future = target.b
                if (future != null && future.b.l(cause)) {
                    target.a = null
                    target.b = null
                    target.c = null
                }
            }
        } else {
            // The deferred is read only when cause is null, so k() runs just on normal completion.
            val result = deferred.k()
            target.d = true
            val future = target.b
            if (future != null && future.b.j(result)) {
                target.a = null
                target.b = null
                target.c = null
            }
        }
    }
}
