package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.hexAddress
import kotlinx.coroutines.internal.MainDispatcherLoader

abstract class MainDispatcher : CoroutineDispatcher(), Delay {
    abstract fun immediate(): MainDispatcher

    /**
     * Timeouts go to DefaultDelay, not this dispatcher.
     */
    override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): DisposableHandle =
        DefaultDelay.invokeOnTimeout(timeMillis, block, context)

    override fun toString(): String {
        val main: MainDispatcher = MainDispatcherLoader.dispatcher
        return when {
            this === main -> "Dispatchers.Main"
            this === (
                    try {
                        main.immediate()
                    } catch (e: UnsupportedOperationException) {
                        null
                    }
                    ) -> "Dispatchers.Main.immediate"

            else -> javaClass.simpleName + "@" + hexAddress
        }
    }
}
