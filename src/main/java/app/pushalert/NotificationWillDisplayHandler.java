/*
 * Intercepts each OneSignal notification before it is shown and hands it to
 * AppUtils.handlePushNotification with the flag set to true.
 */
package app.pushalert;

import android.content.Context;

import com.onesignal.notifications.IDisplayableNotification;
import com.onesignal.notifications.INotificationLifecycleListener;
import com.onesignal.notifications.INotificationWillDisplayEvent;
import app.push.AppUtils;

public final class NotificationWillDisplayHandler implements INotificationLifecycleListener {
    public Context context; // Passed on to the push handler

    @Override
    public void onWillDisplay(INotificationWillDisplayEvent event) {
        // preventDefault stops OneSignal from showing the notification on its own.
        event.preventDefault();

        IDisplayableNotification notification = event.getNotification();
        AppUtils.handlePushNotification(context, notification, true);

    }
}
