package coroutines

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * On API 26 and 27, passes the exception to the handler returned by
 * `Thread.getUncaughtExceptionPreHandler()`, looked up by reflection.
 */
class AndroidExceptionPreHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    /**
     * Three states: this means not looked up yet, null means the lookup failed or the method was
     * not public static, otherwise the cached Method.
     */
    @Volatile
    private var preHandler: Any? = this // this signifies that uninitialized

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Other API levels return before any reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return
        val preHandler = preHandler
        val handler: Thread.UncaughtExceptionHandler? = if (preHandler !== this) { // Already cached?
            preHandler as Method?
        } else {
            try {
                Thread::class.java
                    .getDeclaredMethod("getUncaughtExceptionPreHandler")
                    .takeIf {
                        Modifier.isPublic(it.getModifiers()) && Modifier.isStatic(it.getModifiers())
                    }
            } catch (t: Throwable) {
                null // signals as "exception when tried to cache"
            }.also {
                // A failed lookup is cached as null, so it is not retried.
                this.preHandler = it
            }
        }?.invoke(null) as? Thread.UncaughtExceptionHandler
        handler?.uncaughtException(Thread.currentThread(), exception)
    }
}
