package app.catalogue

import android.content.Context
import api.ApiEndpoints
import app.model.ApiErrorType
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.utils.base_classes.InvalidResponseException
import com.evravan.jewelflowpro.utils.base_classes.NegativeResponseException

class ResponseErrorMapper private constructor() {

    companion object {
        /**
         * Returns the base URL and the path joined with no separator added.
         */
        fun getUserAgent(context: Context): String {
            val endpoints = ApiEndpoints(context)
            return endpoints.baseUrl + endpoints.apiPath
        }

        /**
         * A null exception or any unlisted type maps to the generic string resource with
         * API_CALL_ERROR. The two known types keep their own message, with fixed text when the
         * message is null. A cancellation is thrown on, so a cancelled caller stops.
         */
        fun toErrorResult(e: Exception?): Result.Error {
            return when (e) {
                is kotlinx.coroutines.CancellationException -> throw e
                is NegativeResponseException -> {
                    Result.Error(
                        UiText.DynamicString(e.message ?: "Something went wrong"),
                        ApiErrorType.API_NEGATIVE_RESPONSE_ERROR
                    )
                }
                is InvalidResponseException -> {
                    Result.Error(
                        UiText.DynamicString(e.message ?: "Invalid response"),
                        ApiErrorType.API_RESPONSE_ERROR
                    )
                }
                else -> {
                    Result.Error(
                        UiText.StringResource(R.string.aad_response_error_message),
                        ApiErrorType.API_CALL_ERROR
                    )
                }
            }
        }
    }
}
