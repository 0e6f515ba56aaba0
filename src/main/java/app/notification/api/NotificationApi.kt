/*
 * Declares two suspending backend calls that report a notification as received or as opened for
 * vendor, client and notification ids, with a device type passed as readStatus.
 */
package app.notification.api

import com.onesignal.core.internal.device.IDeviceService
import com.onesignal.common.exceptions.BackendException
import org.json.JSONException

interface NotificationApi
{
    // Callers must handle BackendException here, and JSONException too.
    @Throws(BackendException::class, JSONException::class)
    suspend fun updateNotificationAsReceived(
        vendorId: String?,
        clientId: String?,
        notificationId: String?,
        readStatus: IDeviceService.DeviceType
    )

    @Throws(BackendException::class)
    suspend fun updateNotificationAsOpened(
        vendorId: String?,
        clientId: String?,
        notificationId: String?,
        readStatus: IDeviceService.DeviceType
    )
}
