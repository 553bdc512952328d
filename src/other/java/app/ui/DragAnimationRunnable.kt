/*
 * Defers a call that takes two special-effects operations, a boolean and an ArrayMap, and stores
 * them until run is called.
 */
package app.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.collection.ArrayMap
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import com.norrador.supertool.fragments.TombolaFragment
import kotlin.jvm.internal.Ref

/**
 * Two unrelated jobs share this runnable. Only the two constructors below set kind, and they fix
 * which slot holds which argument.
 */
class DragAnimationRunnable private constructor(
    private val kind: Int,
    private val first: Any,
    private val second: Any,
    private val flag: Boolean,
    private val map: Any,
) : Runnable {

    /**
     * Sets kind to 1 and stores the arguments in the order the helper takes them, so run casts
     * each slot back without reordering.
     */
    constructor(
        operation: SpecialEffectsController.Operation,
        lastIn: SpecialEffectsController.Operation,
        isPop: Boolean,
        batchEffect: ArrayMap<*, *>,
    ) : this(1, operation, lastIn, isPop, batchEffect)

    override fun run() {
        // Kind 1 has no branch of its own, so it reaches the else branch.
        when (kind) {
            else -> DefaultSpecialEffectsController.d(
                first as SpecialEffectsController.Operation,
                second as SpecialEffectsController.Operation,
                flag,
                map as ArrayMap<*, *>,
            )
        }
    }
}
