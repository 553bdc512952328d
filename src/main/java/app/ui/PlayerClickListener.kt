/*
 * Handles the file-pick and play/pause controls of SoundLimitFragment. Action 0 opens a picker
 * that accepts any MIME type. Any other action toggles the fragment's player and keeps the
 * isPlaying flag, the icon, the periodic update runnable and the vibration in step.
 */
package app.ui

import android.view.View
import com.norrador.supertool.R

class PlayerClickListener(val owner: SoundLimitFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> owner.pickLauncher.launch("*/*")
            else -> {
                // Does nothing until a player exists.
                owner.player?.let { player ->
                    if (owner.isPlaying) {
                        // Pausing removes the pending updateRunnable so the update loop stops, and
                        // it cancels vibration and resets isVibrating so the flag matches the
                        // device.
                        player.pause()
                        owner.isPlaying = false
                        owner.binding!!.thumbnailImage.setImageResource(R.drawable.ic_play)
                        owner.handler.removeCallbacks(owner.updateRunnable)
                        owner.vibrator?.cancel()
                        owner.isVibrating = false
                    } else {
                        player.start()
                        owner.isPlaying = true
                        owner.binding!!.thumbnailImage.setImageResource(R.drawable.ic_pause)
                        // The panel opener, dimmed when playback ended, works again while it plays.
                        owner.binding!!.frameContainer.isEnabled = true
                        owner.binding!!.frameContainer.alpha = 1f
                        // Posting the runnable again restarts the update loop that pausing
                        // removed.
                        owner.handler.post(owner.updateRunnable)
                    }
                }
            }
        }
    }
}
