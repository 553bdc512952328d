package app.ui

import android.view.HapticFeedbackConstants
import android.view.View
import com.norrador.supertool.fragments.TombolaFragment
import kotlin.jvm.internal.Ref

/**
 * Delayed start of a drag on a tombola touch target. The private constructor stores loosely typed
 * slots. The public one fixes kind 0 and maps the view into map and isFully into flag.
 */
class DragAnimationRunnable private constructor(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
    private val flag: Boolean,
    private val map: Any,
) : Runnable {

    constructor(
        fragment: TombolaFragment,
        isDragging: Ref.BooleanRef,
        view: View,
        isFully: Boolean,
    ) : this(0, fragment, isDragging, isFully, view)

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = first as TombolaFragment
                val isDragging = second as Ref.BooleanRef
                val view = map as View
                val isFully = flag
                // Stops when the fragment's view is already gone.
                if (fragment.binding == null) return
                // Sets the caller's shared flag first, so the code holding the same Ref sees the
                // drag as started.
                isDragging.element = true
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                fragment.showPlacementHint(view)
                // Full mode dims every touch target to 25% over 150 ms. Otherwise only the pressed
                // view fades to 50% over 180 ms.
                if (isFully) {
                    for (other in fragment.touchTargets) {
                        other.animate().alpha(0.25f).setDuration(150).start()
                    }
                } else {
                    view.animate().alpha(0.5f).setDuration(180).start()
                }
            }
        }
    }
}
