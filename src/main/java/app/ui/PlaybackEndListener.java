/*
 * Wraps a PlaybackEndCallback as a Media3 Player.Listener. Other playback states are ignored, and
 * the callback runs again each time the player re-enters STATE_ENDED.
 */
package app.ui;

import androidx.media3.common.Player;

/**
 * Listener Media3 calling callback when playback reaches Player.STATE_ENDED.
 */
public final class PlaybackEndListener implements Player.Listener {
    public final PlaybackEndCallback callback;

    public PlaybackEndListener(PlaybackEndCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onPlaybackStateChanged(@Player.State int state) {
        if (state == Player.STATE_ENDED) {
            callback.invoke();
        }
    }
}
