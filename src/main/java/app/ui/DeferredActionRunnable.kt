/*
 * Delayed step that turns a confirmed long press on the tombola screen into drag mode. A caller
 * shares a flag and a pending popup runnable through Ref holders, so this step can stand down or
 * cancel that popup. Only kind 0 does anything.
 */
package app.ui

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment
import kotlin.jvm.internal.Ref

class DeferredActionRunnable(
    private val kind: Int,
    private val owner: Any,
    private val first: Any,
    private val second: Any?,
    private val third: Any,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val fragment = owner as TombolaFragment
                val hintMoved = first as Ref.BooleanRef
                @Suppress("UNCHECKED_CAST")
                val popupJob = second as Ref.ObjectRef<Runnable?>
                // A null binding means the view is gone. A set hintMoved means the press turned
                // into movement, so the long press is dropped.
                if (fragment.binding == null || hintMoved.element) return
                // Long press confirmed: cancel the pending popup and switch to drag mode
                popupJob.element?.let { fragment.overlayHandler.removeCallbacks(it) }
                // Clearing the shared ref keeps later code from removing or reusing the cancelled
                // popup.
                popupJob.element = null
                (third as View).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                // Stops any running fade and puts every target back to full opacity before drag
                // mode starts.
                for (touchTarget in fragment.touchTargets) {
                    touchTarget.animate().cancel()
                    touchTarget.alpha = 1f
                }
                // Drag mode is saved as drag_enabled in supertool_prefs, so it is kept beyond this
                // screen's lifetime.
                fragment.requireContext()
                    .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("drag_enabled", true)
                    .apply()
                (fragment.activity as? TombolaActivity)?.setOkMode(true)
                fragment.refreshUi()
                fragment.showPlacementGrid()
            }
        }
    }
}
