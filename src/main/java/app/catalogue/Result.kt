/*
 * Wraps an operation outcome. Success carries data and a UiText message, and Error carries a
 * UiText message and an ApiErrorType code, defaulting to empty text and NO_ERROR.
 */
package app.catalogue

import app.model.ApiErrorType
import java.io.Serializable

sealed class Result<out T> {
    data class Success<out T : Any>(val data: T, val message: UiText) : Result<T>(){
        constructor(serializable: Serializable) : this(
            serializable as T, UiText.DynamicString("")
        )
    }
    data class Error(
        val message: UiText = UiText.DynamicString(""),
        val apiErrorCode: ApiErrorType = ApiErrorType.NO_ERROR
    ) : Result<Nothing>()
}
