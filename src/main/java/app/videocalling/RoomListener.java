/*
 * Turns the local participant's publication results into feedback. An audio or video track that
 * publishes writes a verbose line under the tag vc_local, and one that fails shows a long toast on
 * the activity given at construction. The listener keeps no state beyond that activity, so its
 * callbacks can arrive in any order and each stands alone.
 */
package app.videocalling;

import android.widget.Toast;

import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalAudioTrackPublication;
import com.twilio.video.LocalDataTrack;
import com.twilio.video.LocalDataTrackPublication;
import com.twilio.video.LocalParticipant;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.LocalVideoTrackPublication;
import com.twilio.video.TwilioException;

import app.dialogs2.ToastHelper;
import logging.Logger2;

/**
 * The local participant's publications on the call screen: each is logged, and a track that
 * could not be published is reported to the user.
 */
public final class RoomListener implements LocalParticipant.Listener {
    /**
     * Used only as the toast's context. It is held for the listener's lifetime, so the activity
     * stays reachable while the listener is registered.
     */
    public final VideoCalling activity;

    public RoomListener(VideoCalling activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioTrackPublished(LocalParticipant participant, LocalAudioTrackPublication publication) {
        Logger2.verbose("vc_local", "audio published");
    }

    @Override
    public void onAudioTrackPublicationFailed(LocalParticipant participant, LocalAudioTrack track, TwilioException e) {
        // The message is a fixed prefix plus the exception text; if getMessage() returns null,
        // string concatenation shows "Audio could not be shared: null".
        ToastHelper.showToast(activity, Toast.LENGTH_LONG, "Audio could not be shared: " + e.getMessage());
    }

    @Override
    public void onVideoTrackPublished(LocalParticipant participant, LocalVideoTrackPublication publication) {
        Logger2.verbose("vc_local", "video published");
    }

    @Override
    public void onVideoTrackPublicationFailed(LocalParticipant participant, LocalVideoTrack track, TwilioException e) {
        ToastHelper.showToast(activity, Toast.LENGTH_LONG, "Video could not be shared: " + e.getMessage());
    }

    @Override
    public void onDataTrackPublished(LocalParticipant participant, LocalDataTrackPublication publication) {
    }

    @Override
    public void onDataTrackPublicationFailed(LocalParticipant participant, LocalDataTrack track, TwilioException e) {
    }
}
