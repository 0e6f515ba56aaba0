/*
 * Static, stateless wrappers that each make one Android platform call: channel lookup and setup,
 * audio-focus builders and requests, one-shot vibration, job storage constraints, configuration
 * color mode and bitmap options.
 */
package app.catalogue;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;

public final class SystemServicesHelper {

    public static NotificationChannel findFallbackChannel(NotificationManager ng) {
        // Returns null when no channel with this id exists.
        return ng.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannelGroup createChannelGroup(String id, String name) {
        return new NotificationChannelGroup(id, name);
    }

    /**
     * The new builder starts from every setting of the given request, so callers change only what
     * differs.
     */
    public static AudioFocusRequest.Builder createFocusRequestBuilder(AudioFocusRequest request) {
        return new AudioFocusRequest.Builder(request);
    }

    public static VibrationEffect createOneShotVibration(long ms) {
        // Amplitude -1 is VibrationEffect.DEFAULT_AMPLITUDE. The platform rejects a duration of
        // zero or less with IllegalArgumentException.
        return VibrationEffect.createOneShot(ms, -1);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void requireStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static void setColorMode(Configuration config, int mode) {
        // colorMode is a packed bit field. The whole value is replaced, not merged with existing
        // bits.
        config.colorMode = mode;
    }

    public static void clearOutConfig(BitmapFactory.Options options) {
        // outConfig is an output field that decoding fills in, so clearing it only resets what a
        // caller would read back.
        options.outConfig = null;
    }

    public static void requestFocus(AudioManager am, AudioFocusRequest request) {
        am.requestAudioFocus(request);
    }

    public static void setHighImportance(NotificationChannel channel) {
        channel.setImportance(2);
    }
}
