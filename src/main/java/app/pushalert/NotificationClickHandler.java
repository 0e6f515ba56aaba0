package app.pushalert;

import android.content.Context;

import app.notification.NotificationClickEvent;
import app.notification.NotificationClickListener;
import app.notification.NotificationData;
import app.push.AppUtils;
import app.sdk.PushSdk;

public final class NotificationClickHandler implements NotificationClickListener {
    public Context context; // Passed on to the push handler

    @Override
    public void onClick(NotificationClickEvent event) {
        // Clear the individual notification
        int notificationId = event.getNotification().getAndroidNotificationId();
        PushSdk.getInstance().getNotifications().removeNotification(notificationId);

        // Clear all notifications
        PushSdk.getInstance().getNotifications().clearAllNotifications();

        // Retrieve the notification from the event
        NotificationData notification = event.getNotification();
        // context must be set before a click arrives and is passed on as is. This handler passes
        // false, while the will-display handler passes true.
        AppUtils.handlePushNotification(context, notification, false);
    }
}
