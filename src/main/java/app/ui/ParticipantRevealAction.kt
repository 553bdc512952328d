/*
 * Shows the participant at a given index in two outlined labels, its id formatted with format and
 * its name, and records it as the fragment's winner. The timestamp in lastTimeRef is shared with
 * whoever created the action and measures the gap since the previous call. Only when that gap
 * exceeds 180 ms do the labels replay a slide-and-fade entry; faster calls just swap the text.
 */
package app.ui

import android.view.animation.DecelerateInterpolator
import com.norrador.supertool.OutlinedTextView
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.models.Participant
import kotlin.jvm.internal.Ref

internal class ParticipantRevealAction(
    private val participants: ArrayList<Participant>,
    private val fragment: TombolaFragment,
    private val format: String,
    private val lastTimeRef: Ref.LongRef,
    private val baseY: Float,
    private val offsetY: Float,
    private val interpolator: DecelerateInterpolator,
    private val secondBaseY: Float
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // An index outside the list returns at once, leaving the winner and the labels unchanged.
        val participant = participants.getOrNull(index) ?: return
        // The entry under the pointer is the one a Stop draws.
        fragment.winner = participant
        val number = String.format(format, participant.id)
        (fragment.binding!!.outlinedLabelTwo as OutlinedTextView).text = " $number "
        (fragment.binding!!.outlinedLabelOne as OutlinedTextView).text = participant.name

        val now  = System.currentTimeMillis()
        // Example: calls at 1000 ms and 1150 ms give dt 150, so there is no animation, and a
        // further call at 1400 ms gives 250, which animates. lastTimeRef is updated either way, so
        // the gap is always measured from the last call.
        val dt   = now - lastTimeRef.element
        lastTimeRef.element = now

        if (dt > 180) {
            // Cancelling first stops a running animation from fighting the new start position. The
            // label starts offsetY short of baseY and fully transparent, then eases to baseY at
            // 0.4 alpha over 260 ms.
            fragment.binding!!.outlinedLabelTwo.animate().cancel()
            fragment.binding!!.outlinedLabelTwo.translationY = baseY - offsetY
            fragment.binding!!.outlinedLabelTwo.alpha = 0f
            fragment.binding!!.outlinedLabelTwo.animate()
                .translationY(baseY)
                .alpha(0.4f)
                .setDuration(260L)
                .setStartDelay(0L)
                .setInterpolator(interpolator)
                .start()

            // The name label follows the same path from secondBaseY, but starts 25 ms later.
            fragment.binding!!.outlinedLabelOne.animate().cancel()
            fragment.binding!!.outlinedLabelOne.translationY = secondBaseY - offsetY
            fragment.binding!!.outlinedLabelOne.alpha = 0f
            fragment.binding!!.outlinedLabelOne.animate()
                .translationY(secondBaseY)
                .alpha(0.4f)
                .setDuration(260L)
                .setStartDelay(25L)
                .setInterpolator(interpolator)
                .start()
        }
    }
}
