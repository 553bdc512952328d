package app.ui

import android.view.View

/**
 * Handles click events in DrawListsFragment: every mode opens the options sheet.
 */
class OptionsSheetClickListener(
    private val owner: DrawListsFragment,
    private val mode: Int
) : View.OnClickListener {

    /**
     * The click is handled the same way whichever view is clicked.
     */
    override fun onClick(v: View?) {
        when (mode) {
            0    -> owner.showOptionsSheet()
            else -> owner.showOptionsSheet()
        }
    }
}
