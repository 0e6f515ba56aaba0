/*
 * Receives Firebase Cloud Messaging callbacks and passes them to Freshchat. Only messages that
 * Freshchat identifies as its own are handled; they are given to Freshchat, then its notification
 * settings are set. Each refreshed FCM token is registered with Freshchat so it can keep sending
 * pushes to this device.
 */
package com.evravan.jewelflowpro.common.service

import androidx.core.app.NotificationCompat
import logging.Logger2
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatNotificationConfig
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evravan.jewelflowpro.feature_home.MainActivity

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // Messages that are not from Freshchat are ignored here.
        if (Freshchat.isFreshchatNotification(message)) {
            Freshchat.handleFcmMessage(baseContext, message)

            // The config is rebuilt and reapplied after each Freshchat message: sound on, high
            // priority, and MainActivity opened when the notification flow finishes.
            val notificationConfig = FreshchatNotificationConfig()
                    .setNotificationSoundEnabled(true)
                    .setSmallIcon(2131755008)
                    .setLargeIcon(2131755008)
                    .launchActivityOnFinish(MainActivity::class.java.name)
                    .setPriority(
                            NotificationCompat.PRIORITY_HIGH
                    )

            Freshchat.getInstance(applicationContext).setNotificationConfig(notificationConfig)
        }
    }

    override fun onNewToken(refreshedToken: String) {
        Logger2.v("FMS TOKEN", "Refreshed token received")
        // Freshchat needs the current token to reach this device.
        Freshchat.getInstance(this).setPushRegistrationToken(refreshedToken)
    }

}
