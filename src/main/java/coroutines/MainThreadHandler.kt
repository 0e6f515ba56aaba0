/*
 * Builds a Handler on the given looper whose messages are asynchronous, so they are not held back
 * by sync barriers. It wraps the main-looper one as a coroutine dispatcher once, when the file
 * loads.
 */
package coroutines

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Volatile
private var choreographer: Choreographer? = null

/**
 * A failure while building is caught and leaves this null, instead of failing the file's
 * initialisation.
 */
private val mainDispatcher: HandlerDispatcher? = runCatching {
    createHandler(Looper.getMainLooper()).asCoroutineDispatcher()
}.getOrNull()

// Creates an asynchronous Handler for the looper; the API is reached by reflection
fun createHandler(mainLooper: Looper): Handler {
    // Before API 28, the hidden constructor is called, and its last argument set to true makes
    // messages async; if it is absent, a plain synchronous Handler is returned.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        try {
            Handler::class.java.getDeclaredConstructor(
                android.os.Looper::class.java,
                Handler.Callback::class.java,
                java.lang.Boolean.TYPE
            ).newInstance(
                mainLooper, null, true // async
            )
        } catch (e: NoSuchMethodException) {
            Handler(mainLooper)
        }
    } else {
        // From API 28, the static createAsync factory is called through reflection.
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, mainLooper) as Handler
    }
}
