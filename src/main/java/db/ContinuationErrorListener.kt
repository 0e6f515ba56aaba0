package db

import com.android.volley.Response
import com.android.volley.VolleyError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

/** Resumes a suspended request by throwing the VolleyError at the caller. */
class ContinuationErrorListener(private val continuation: CancellableContinuation<String>) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        continuation.resumeWithException(error)
    }
}
