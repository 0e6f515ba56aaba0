/*
 * Base for main-thread coroutine dispatchers that must supply an immediate variant and that name
 * themselves after the shared main dispatcher they match.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
abstract class MainDispatcher : CoroutineDispatcher(), Delay {
    abstract fun immediate(): MainDispatcher

    /**
     * Uses the Delay interface's default timeout scheduling unchanged.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        super.invokeOnTimeout(timeMillis, block, context)

    /**
     * Identity, not equality, is compared, so only the exact shared instances get the short names,
     * and every other instance gets its class name plus identity hash.
     */
    override fun toString(): String {
        val main = Dispatchers.Main
        return when {
            this === main -> "Dispatchers.Main"
            this === (
                    try {
                        main.immediate
                    } catch (e: UnsupportedOperationException) {
                        null
                    }
                    ) -> "Dispatchers.Main.immediate"

            else -> javaClass.simpleName + "@" + Integer.toHexString(System.identityHashCode(this))
        }
    }
}
