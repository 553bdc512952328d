package app.ui

import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.OutlinedTextView
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.models.Participant
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.random.Random

/**
 * One spin frame. It reposts itself through tick until elapsed reaches durationMs, then shows
 * target as the winner.
 */
class TombolaSpinTickRunnable(
    private val fragment: TombolaFragment,
    private val elapsed: Ref.LongRef,
    private val durationMs: Long,
    private val target: Participant,
    private val format: String,
    private val mode: Int,
    private val available: ArrayList<Participant>,
    private val tick: Ref.ObjectRef<Runnable?>,
) : Runnable {

    override fun run() {
        val binding = fragment.binding ?: return
        val t = (elapsed.element.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
        if (t >= 1f) {
            fragment.showWinner(target, format)
            return
        }
        // In mode 2 the index sweeps the list about three times. With 5 entries at t=0.5, pos is
        // 7.5, so the index is 2. A manual spin stays near t=0: there the index moves one entry a
        // tick (18 ms).
        val cycle = when {
            mode == 2 -> {
                val count = max(3, available.size)
                val pos = if (fragment.manualStop) elapsed.element / 18f else count * t * 3
                (pos.toInt() % available.size)
            }
            else -> -1
        }
        val shown = if (mode == 2) {
            // Once t passes 0.75, mode 2 holds on target, so the last frames already show the
            // winner.
            if (t > 0.75f) target else available[cycle]
        } else {
            available[Random.nextInt(available.size)]
        }
        fragment.winner = shown
        (binding.outlinedLabelTwo as OutlinedTextView).text = " ${String.format(format, shown.id)} "
        if (mode != 2) {
            (binding.outlinedLabelOne as OutlinedTextView).text =
                if (Prefs.isSpinShowNames(fragment.requireContext())) shown.name else "?"
        }
        fragment.refreshParticipants()
        fragment.cycler?.invoke()

        // Ticks slow down quadratically as the spin progresses
        val delay = (182L * t * t + 18L).toLong()
        // elapsed adds up scheduled delays, not wall time. A tick takes 18 ms at t=0, 63 ms at
        // t=0.5 and almost 200 ms near t=1.
        elapsed.element += delay
        fragment.spinHandler.postDelayed(tick.element!!, delay)
    }
}
