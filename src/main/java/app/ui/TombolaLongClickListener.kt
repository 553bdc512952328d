/*
 * Handles long presses on tombola views in two modes. Mode 0 turns drag mode on once: it saves
 * "drag_enabled" in preferences, then updates the activity and fragment. Any other mode opens the
 * style dialog. The press is consumed in both cases.
 */
package app.ui

import android.view.View
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment

class TombolaLongClickListener(
    private val fragment: TombolaFragment,
    private val mode: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        when (mode) {
            0 -> { // Enable drag mode
                val prefs = fragment.requireContext().getSharedPreferences("supertool_prefs", android.content.Context.MODE_PRIVATE)
                val isDragEnabled = prefs.getBoolean("drag_enabled", false)
                
                // If drag mode is already on, the press does nothing but is still consumed.
                if (!isDragEnabled) {
                    fragment.binding!!.labelThree.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
                    fragment.requireContext().getSharedPreferences("supertool_prefs", android.content.Context.MODE_PRIVATE)
                        .edit().putBoolean("drag_enabled", true).apply()
                    val tombolaActivity = fragment.activity as? TombolaActivity
                    // This applies only when the host is a TombolaActivity.
                    tombolaActivity?.setOkMode(true)
                    fragment.refreshUi()
                    fragment.showPlacementGrid()
                }
                return true
            } 
            else -> {
                fragment.showStyleDialog()
                return true
            }
        }
    }
}
