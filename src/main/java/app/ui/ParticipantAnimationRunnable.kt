/*
 * Runs when posted, and works only while the fragment still has a binding. It moves
 * outlinedLabelOne by translationY and fades it to transparent over 260 ms with the accelerate
 * interpolator. When that ends, it hands fragment, target, nameY, translationY, nameScale and
 * overshoot to ParticipantNameAnimation, so the name animation never overlaps the label's exit.
 */
package app.ui

import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator

import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.models.Participant

// Slides and fades out the label, then chains the name animation to the name's layout place
// (nameY) and scale (nameScale)
class ParticipantAnimationRunnable(
    val fragment: TombolaFragment,
    val translationY: Float,
    val accelerator: AccelerateInterpolator,
    val target: Participant,
    val nameY: Float,
    val nameScale: Float,
    val overshoot: OvershootInterpolator,
) : Runnable {

    override fun run() {
        if (fragment.binding != null) {
            val outlinedTextView = fragment.binding!!.outlinedLabelOne
            // Cancelling stops any animation still running on the label, and translationYBy then
            // adds to wherever the label currently sits rather than to a fixed position.
            outlinedTextView.animate().cancel()
            fragment.binding!!.outlinedLabelOne.animate()
                .translationYBy(translationY)
                .alpha(0f)
                .setDuration(260)
                .setInterpolator(accelerator)
                .withEndAction(
                    ParticipantNameAnimation(
                        this.fragment, this.target, this.nameY, this.translationY, this.nameScale, this.overshoot
                    )
                )
                .start()
        }
    }
}
