/*
 * Suspending storage contract for OneSignal InAppMessage objects, with save, list and clean
 * operations.
 */
package app.taldezo

interface InAppMessageCache
{
    suspend fun saveInAppMessage(message: com.onesignal.inAppMessages.internal.InAppMessage)

    suspend fun listTaldeZo(): List<com.onesignal.inAppMessages.internal.InAppMessage>

    suspend fun cleanCachedTaldeZo()
}
