/*
 * Decides which end of the gradient the palette edits when one of the two preview circles in
 * ColorSettingsFragment is tapped. Mode 0 handles "debut" and any other mode handles "fin".
 * Tapping the circle that is already selected clears selectedMode and hides the palette row, while
 * tapping the other circle sets the mode, relabels the row and shows it. Each branch ends with
 * refreshPreviews, so the ring follows the selection.
 */
package app.ui

import android.view.View

class PaletteToggleListener(val fragment: app.ui.ColorSettingsFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val c = fragment.binding!!
                if (fragment.selectedMode == "debut") {
                    fragment.selectedMode = null
                    c.contentRow.visibility = View.GONE
                    fragment.refreshPreviews()
                } else {
                    fragment.selectedMode = "debut"
                    c.label.text = "Couleur — Silence (0%) :"
                    c.contentRow.visibility = View.VISIBLE
                    fragment.refreshPreviews()
                }
            }
            else -> {
                val c = fragment.binding!!
                if (fragment.selectedMode == "fin") {
                    fragment.selectedMode = null
                    c.contentRow.visibility = View.GONE
                    fragment.refreshPreviews()
                } else {
                    fragment.selectedMode = "fin"
                    c.label.text = "Couleur — Son max (100%) :"
                    c.contentRow.visibility = View.VISIBLE
                    fragment.refreshPreviews()
                }
            }
        }
    }
}
