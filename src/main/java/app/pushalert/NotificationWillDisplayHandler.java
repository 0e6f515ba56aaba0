package app.pushalert;

import android.content.Context;

import app.notification.DisplayNotificationData;
import app.notification.NotificationWillDisplayEvent;
import app.notification.NotificationWillDisplayListener;
import app.push.AppUtils;

public final class NotificationWillDisplayHandler implements NotificationWillDisplayListener {
    public Context context; // Passed on to the push handler

    @Override
    public void onWillDisplay(NotificationWillDisplayEvent event) {
        // Default handling is cancelled first. The push handler then receives the notification
        // with the flag true.
        event.preventDefault();

        DisplayNotificationData notification = event.getNotification();
        AppUtils.handlePushNotification(context, notification, true);

    }
}
