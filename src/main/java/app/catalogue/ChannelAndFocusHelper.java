/*
 * Static, stateless wrappers that forward to one Android platform call each, covering notification
 * channels, Bundle-based content queries, audio focus and StrictMode, and filling in fixed
 * constants where needed.
 */
package app.catalogue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.StrictMode;

public final class ChannelAndFocusHelper {

    public static NotificationChannel createRestoredChannel() {
        // Importance 2 is NotificationManager.IMPORTANCE_LOW.
        return new NotificationChannel("restored_OS_notifications", "Restored", 2);
    }

    public static NotificationChannel findGmsChannel(NotificationManager ng) {
        // The platform returns null when no channel with this id has been created.
        return ng.getNotificationChannel("com.google.android.gms.availability");
    }

    public static Cursor queryWithBundle(ContentResolver cr, Uri uri, String[] projection, Bundle args) {
        // This is the Bundle-argument query overload. With no CancellationSignal the query cannot
        // be cancelled, and the caller must close the returned cursor.
        return cr.query(uri, projection, args, (CancellationSignal) null);
    }

    public static AudioFocusRequest.Builder createDefaultFocusBuilder() {
        // Focus gain 2 is AudioManager.AUDIOFOCUS_GAIN_TRANSIENT.
        return new AudioFocusRequest.Builder(2);
    }

    public static void doNothing() {}

    public static void setLockscreenPublic(NotificationChannel channel) {
        // Visibility 1 is Notification.VISIBILITY_PUBLIC.
        channel.setLockscreenVisibility(1);
    }

    public static void abandonFocus(AudioManager am, AudioFocusRequest request) {
        am.abandonAudioFocusRequest(request);
    }

    public static void enableUnbufferedIoDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}
