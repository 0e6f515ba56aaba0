package app.pushalert;

import android.content.Context;

import com.onesignal.OneSignal;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import app.push.AppUtils;

public final class NotificationClickHandler implements INotificationClickListener {
    public Context context; // Passed on to the push handler

    @Override
    public void onClick(INotificationClickEvent event) {
        // Clear the individual notification
        int notificationId = event.getNotification().getAndroidNotificationId();
        OneSignal.getNotifications().removeNotification(notificationId);

        // Clear all notifications
        OneSignal.getNotifications().clearAllNotifications();

        // Retrieve the notification from the event
        INotification notification = event.getNotification();
        // context must be set before a click arrives and is passed on as is. This handler passes
        // false, while the will-display handler passes true.
        AppUtils.handlePushNotification(context, notification, false);
    }
}
