package app.ui

import com.norrador.supertool.SpinWheelView
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.models.Participant
import kotlin.random.Random

/**
 * Handles the result of a spin by passing the selected participant to the fragment.
 * An index outside the list falls back to a random participant.
 */
class SpinResultHandler(
    private val spinWheel: SpinWheelView,
    private val participants: ArrayList<Participant>,
    private val tombolaFragment: TombolaFragment,
    private val label: String
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Clears the segment-change callback before announcing, so it stops firing for this spin.
        spinWheel.onSegmentChange = null
        // The list must be non-empty: with no participants, nextInt(0) throws.
        val idx = if (index in participants.indices) index else Random.nextInt(participants.size)
        tombolaFragment.showWinner(participants[idx], label)
    }
}
