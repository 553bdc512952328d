/*
 * Handles the media player finishing: it clears SoundLimitFragment's playback and vibration flags
 * and puts the controls back in their stopped state.
 */
package app.ui

import android.media.MediaPlayer
import android.widget.SeekBar
import android.widget.TextView
import com.norrador.supertool.R

class PlaybackCompletionListener(private val owner: SoundLimitFragment) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        owner.isPlaying = false
        // Stops the handler from running further progress updates once playback has ended.
        owner.handler.removeCallbacks(owner.updateRunnable)
        owner.vibrator?.cancel()
        owner.isVibrating = false
        // With ?.apply, the flags above are reset even when no view is bound.
        owner.binding?.apply {
            thumbnailImage.setImageResource(R.drawable.mp_play)
            (progressSlider as SeekBar).progress = 0
            (outlinedLabelOne as TextView).text = "0:00"
            labelTwo.text            = "📳  Vibration : OFF"
            elapsedText.text         = "— dB"
            frameContainer.isEnabled = false
            frameContainer.alpha     = 0.3f
        }
    }
}
