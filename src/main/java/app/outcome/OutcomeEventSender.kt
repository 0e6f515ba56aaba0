/*
 * Declares suspending calls that report outcome events (plain, with a value, unique, or session
 * end), each returning OneSignal's outcome event.
 */
package app.outcome

import com.onesignal.session.internal.outcomes.IOutcomeEvent as OutcomeResult

interface OutcomeEventSender {
    suspend fun sendOutcomeEvent(eventName: String): OutcomeResult
    suspend fun sendOutcomeEventWithValue(eventName: String, value: Float): OutcomeResult
    suspend fun sendUniqueOutcomeEvent(eventName: String): OutcomeResult
    suspend fun sendSessionEndOutcomeEvent(sessionTime: Long): OutcomeResult
}
