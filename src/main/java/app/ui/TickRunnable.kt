/*
 * Drives a spin's ticking: each run calls onTick and reposts tick.element on tickHandler, slowing
 * as elapsed time nears durationMs, and stops once progress reaches 0.97 or the view is gone.
 */
package app.ui

import com.norrador.supertool.fragments.TombolaFragment
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * [Runnable] whose job is chosen by [kind]. Kind 0 reschedules [TombolaFragment]'s tick, with a delay
 * that grows as the spin progresses.
 */
class TickRunnable private constructor(
    val kind: Int,
    val target: Any,
    val startMs: Long,
    val durationMs: Long,
    val payload: Serializable,
) : Runnable {

    /**
     * Always builds kind 0, with the tick holder as payload.
     */
    constructor(fragment: TombolaFragment, startMs: Long, durationMs: Long, tick: Ref.ObjectRef<Runnable>) :
        this(0, fragment, startMs, durationMs, tick)

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as TombolaFragment
                @Suppress("UNCHECKED_CAST")
                val tick = payload as Ref.ObjectRef<Runnable>
                if (fragment.binding != null) {
                    // Spin progress, from 0 to 1
                    val progress = ((System.currentTimeMillis() - startMs).toFloat() / durationMs).coerceIn(0f, 1f)
                    if (!(progress >= 0.97f)) {
                        fragment.onTick()
                        // The delay grows quadratically from 20 ms: at progress 0.5 it is
                        // 330*0.25+20 = 102 ms, and near the end it is about 330 ms.
                        val delay = (330L * progress * progress + 20L).toLong()
                        fragment.tickHandler.postDelayed(tick.element, delay)
                    }
                }
            }
        }
    }
}
