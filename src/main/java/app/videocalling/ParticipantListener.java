/*
 * Twilio RemoteParticipant listener that keeps one remote participant's indicator views in step
 * with its tracks. Audio events show audioIndicator when a track is unpublished, unsubscribed or
 * disabled, and hide it when the track is enabled. On publish and subscribe the indicator follows
 * the track's enabled flag. Video events attach a subscribed track to videoView and switch the
 * paused state through the static showVideoPaused, which is public so it can be called with any
 * pair of views. Data-track events are ignored, and failed subscriptions are only logged at
 * verbose level.
 */
package app.videocalling;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;
import com.evravan.jewelflowpro.utils.jfview.JfVcView;
import com.twilio.video.RemoteAudioTrack;
import com.twilio.video.RemoteAudioTrackPublication;
import com.twilio.video.RemoteDataTrack;
import com.twilio.video.RemoteDataTrackPublication;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.RemoteVideoTrack;
import com.twilio.video.RemoteVideoTrackPublication;
import com.twilio.video.TwilioException;

import logging.Logger2;

/**
 * One remote participant of the call screen, with the indicator views of wherever it is shown
 * (the main view, or its tray item when subjectView is set): its video goes to videoView, a muted
 * microphone shows audioIndicator, and paused video shows pausedLayout with "Video paused".
 */
public final class ParticipantListener implements RemoteParticipant.Listener {
    public final VideoCalling activity;
    /**
     * Visible while the participant's microphone is off. When null, mute is not shown at all.
     */
    public final ImageView audioIndicator;
    public final TextView statusText;
    public final LinearLayout pausedLayout;
    public final JfVcView videoView;
    public final boolean dominantSpeaker;
    public final View subjectView;
    public final ImageView avatarImage;

    public ParticipantListener(VideoCalling activity, ImageView audioIndicator, TextView statusText, LinearLayout pausedLayout,
                               JfVcView videoView, boolean dominantSpeaker, View subjectView, ImageView avatarImage) {
        this.activity = activity;
        this.audioIndicator = audioIndicator;
        this.statusText = statusText;
        this.pausedLayout = pausedLayout;
        this.videoView = videoView;
        this.dominantSpeaker = dominantSpeaker;
        this.subjectView = subjectView;
        this.avatarImage = avatarImage;
    }

    /**
     * Instance shortcut that applies the paused state to this participant's own statusText and
     * pausedLayout.
     */
    private void showVideoPaused(boolean paused) {
        showVideoPaused(statusText, pausedLayout, paused);
    }

    /** Paused video shows pausedLayout and "Video paused" in statusText; either view may be null. */
    public static void showVideoPaused(TextView statusText, LinearLayout pausedLayout, boolean paused) {
        if (statusText != null) {
            // When video is not paused, the text is cleared and the view set to GONE, so the
            // status line takes no space while video plays.
            statusText.setText(paused ? "Video paused" : "");
            statusText.setVisibility(paused ? View.VISIBLE : View.GONE);
        }
        if (pausedLayout != null) {
            pausedLayout.setVisibility(paused ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null audioIndicator turns every audio event into a no-op.
     */
    private void showMuted(boolean muted) {
        if (audioIndicator != null) {
            audioIndicator.setVisibility(muted ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAudioTrackPublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        // On publish the indicator follows isTrackEnabled, so a participant who joins muted shows
        // the icon before any subscription.
        showMuted(!publication.isTrackEnabled());
    }

    @Override
    public void onAudioTrackUnpublished(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        // An unpublished audio track leaves nothing to hear, so the participant is shown as muted.
        showMuted(true);
    }

    @Override
    public void onAudioTrackSubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track) {
        showMuted(!track.isEnabled());
    }

    @Override
    public void onAudioTrackSubscriptionFailed(RemoteParticipant participant, RemoteAudioTrackPublication publication, TwilioException e) {
        // The failure is only logged, and the indicator keeps whatever state the publish event
        // set.
        Logger2.verbose("vc_remote", "audio subscription failed: " + e.getMessage());
    }

    @Override
    public void onAudioTrackUnsubscribed(RemoteParticipant participant, RemoteAudioTrackPublication publication, RemoteAudioTrack track) {
        showMuted(true);
    }

    @Override
    public void onVideoTrackPublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
    }

    @Override
    public void onVideoTrackUnpublished(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        // Unpublishing video shows the paused overlay. Detaching the renderer is left to
        // onVideoTrackUnsubscribed.
        showVideoPaused(true);
    }

    @Override
    public void onVideoTrackSubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
        if (videoView != null) {
            // The track is attached before the enabled check, so a track that arrives disabled is
            // still attached. It shows the overlay until onVideoTrackEnabled clears it.
            videoView.attachTrack(track);
        }
        showVideoPaused(!track.isEnabled());
    }

    @Override
    public void onVideoTrackSubscriptionFailed(RemoteParticipant participant, RemoteVideoTrackPublication publication, TwilioException e) {
        Logger2.verbose("vc_remote", "video subscription failed: " + e.getMessage());
    }

    @Override
    public void onVideoTrackUnsubscribed(RemoteParticipant participant, RemoteVideoTrackPublication publication, RemoteVideoTrack track) {
        // The renderer is removed only when videoView still shows this very track. An unsubscribe
        // of an older track therefore does not blank a view that already shows a newer one.
        if (videoView != null && videoView.videoTrack == track) {
            track.removeRenderer(videoView);
            videoView.videoTrack = null;
        }
        showVideoPaused(true);
    }

    @Override
    public void onDataTrackPublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
    }

    @Override
    public void onDataTrackUnpublished(RemoteParticipant participant, RemoteDataTrackPublication publication) {
    }

    @Override
    public void onDataTrackSubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track) {
    }

    @Override
    public void onDataTrackSubscriptionFailed(RemoteParticipant participant, RemoteDataTrackPublication publication, TwilioException e) {
    }

    @Override
    public void onDataTrackUnsubscribed(RemoteParticipant participant, RemoteDataTrackPublication publication, RemoteDataTrack track) {
    }

    @Override
    public void onAudioTrackEnabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        showMuted(false);
    }

    @Override
    public void onAudioTrackDisabled(RemoteParticipant participant, RemoteAudioTrackPublication publication) {
        showMuted(true);
    }

    @Override
    public void onVideoTrackEnabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        // Enable and disable events only switch the overlay. The renderer stays attached
        // throughout.
        showVideoPaused(false);
    }

    @Override
    public void onVideoTrackDisabled(RemoteParticipant participant, RemoteVideoTrackPublication publication) {
        showVideoPaused(true);
    }
}
