/*
 * Error listener that returns true, so each playback error counts as handled and the completion
 * listener is not called for it.
 */
package app.home;

import android.media.MediaPlayer;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return true;
    }
}
