/*
 * Enumerates API call outcomes: no error, three failure kinds, expired user.
 */
package app.model

enum class ApiErrorType {
    NO_ERROR,
    API_CALL_ERROR,
    API_RESPONSE_ERROR,
    API_NEGATIVE_RESPONSE_ERROR,
    USER_EXPIRED
}
