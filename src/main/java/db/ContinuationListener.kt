package db

import com.android.volley.Response
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Resumes a suspended request with the reply text. */
class ContinuationListener(private val continuation: CancellableContinuation<String>) : Response.Listener<String> {
    override fun onResponse(response: String) {
        continuation.resume(response)
    }
}
