/*
 * Completion listener that calls start() on the fragment's video view again each time the
 * MediaPlayer reports the end of playback.
 */
package app.home;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MixedHomeFragment fragment;

    public PlaybackCompletionListener(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Restart the video so it keeps looping
        fragment.videoView.start();
    }
}
