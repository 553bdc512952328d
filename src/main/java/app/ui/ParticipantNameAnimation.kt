package app.ui

import android.view.View
import android.view.animation.OvershootInterpolator
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.OutlinedTextView
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.models.Participant

/**
 * Shows [target]'s name and slides it up into place while fading it in, then shows the overlay
 * frame unless auto-strike ([Prefs.getAutoStrike]) is on.
 */
class ParticipantNameAnimation(
    val fragment: TombolaFragment,
    val target: Participant,
    val targetY: Float,
    val hideDistance: Float,
    val nameScale: Float,
    val overshoot: OvershootInterpolator,
) : Runnable {
    override fun run() {
        // Skipped once the view is gone. The name starts at targetY minus hideDistance,
        // transparent and at nameScale, its layout scale, which it keeps. Only position and alpha
        // animate, so with targetY 0 and hideDistance 100 it moves from -100 to 0 over 400 ms.
        if (fragment.binding != null) {
            (fragment.binding!!.winnerName as OutlinedTextView).text = target.name
            fragment.binding!!.winnerName.translationY = targetY - hideDistance
            fragment.binding!!.winnerName.scaleX = nameScale
            fragment.binding!!.winnerName.scaleY = nameScale
            fragment.binding!!.winnerName.alpha = 0f
            fragment.binding!!.winnerName.animate()
                .translationY(targetY)
                .alpha(1f)
                .setDuration(400L)
                .setInterpolator(overshoot)
                .start()
            val context = fragment.requireContext()
            // The overlay appears at once at full opacity and is not animated with the name.
            if (!Prefs.getAutoStrike(context)) {
                fragment.binding!!.winnerOverlay.visibility = View.VISIBLE
                fragment.binding!!.winnerOverlay.alpha = 1f
            }
        }
    }
}
