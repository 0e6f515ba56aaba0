package app.notification.api

import app.notification.status.StatusInfo
import com.onesignal.common.exceptions.BackendException
import org.json.JSONException

interface NotificationApi
{
    // Only this call also declares JSONException, so its callers must handle both; the opened call
    // declares BackendException alone.
    @Throws(BackendException::class, JSONException::class)
    suspend fun updateNotificationAsReceived(
        vendorId: String?,
        clientId: String?,
        notificationId: String?,
        readStatus: StatusInfo.StatusType
    )

    @Throws(BackendException::class)
    suspend fun updateNotificationAsOpened(
        vendorId: String?,
        clientId: String?,
        notificationId: String?,
        readStatus: StatusInfo.StatusType
    )
}
