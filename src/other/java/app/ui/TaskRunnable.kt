/*
 * Runnable that passes its int value to a static call chosen by kind. Kind 2 casts target to a
 * ResourcesCompat.FontCallback, and any other kind casts it to a SideSheetBehavior. The private
 * primary constructor is reached through two public ones that take their arguments in different
 * orders.
 */
package app.ui

import android.content.Context
import android.os.VibrationEffect
import androidx.core.content.res.ResourcesCompat
import com.norrador.supertool.fragments.ScreenFragment
import com.google.android.material.sidesheet.SideSheetBehavior
import kotlin.math.log10
import kotlin.math.sqrt

class TaskRunnable private constructor(private val kind: Int, private val value: Int, private val target: Any) : Runnable {

    constructor(value: Int, target: AudioMeterFragment) : this(1, value, target)

    /**
     * Arguments arrive as target, value, kind and are reordered to kind, value, target. Because
     * value and kind are both Int, swapping them at a call site still compiles and changes the
     * branch taken.
     */
    constructor(target: Any, value: Int, kind: Int) : this(kind, value, target)

    override fun run() {
        when (kind) {
            2 -> {
                val callback = target as ResourcesCompat.FontCallback
                ResourcesCompat.FontCallback.b(callback, value)
            }
            else -> {
                // Any kind other than 2 reaches this branch, so target must be a SideSheetBehavior
                // here or the cast throws.
                val behavior = target as SideSheetBehavior<*>
                SideSheetBehavior.b(behavior, value)
            }
        }
    }
}
