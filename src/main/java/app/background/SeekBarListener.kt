/*
 * SeekBar listener where kind picks the reaction. Kinds 0 and 1 rerun a ColorPreviewUpdater to
 * repaint its preview, and other kinds seek a SoundLimitFragment's player.
 */
package app.background

import android.widget.SeekBar
import app.ui.SoundLimitFragment

class SeekBarListener(
    val kind: Int,
    val target: Any
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (kind) {
            // This runs for programmatic progress changes as well as drags. A target of the wrong
            // type throws here.
            0 -> (target as ColorPreviewUpdater).invoke()
            1 -> (target as ColorPreviewUpdater).invoke()
            else -> {
                // only seek the player when the user dragged the bar
                if (fromUser) {
                    (target as SoundLimitFragment).player?.seekTo(progress)
                }
            }
        }
    }

    /**
     * Touch start and stop need no action.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
