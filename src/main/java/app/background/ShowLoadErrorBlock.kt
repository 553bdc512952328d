/*
 * Replaces the spinner with the localized load-error message on the sheet's status line. It is
 * invoked as a function after the manifest download fails.
 */
package app.background

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.norrador.supertool.R

//
//  ShowLoadErrorBlock.kt
//
class ShowLoadErrorBlock(private val progress: ProgressBar, private val statusText: TextView, private val sheet: ImportFragment) {

    operator fun invoke() {
        // La sheet peut avoir été fermée pendant le chargement
        if (!sheet.isAdded) return
        progress.visibility = View.GONE
        statusText.text = sheet.getString(R.string.background_grid_error)
        statusText.visibility = View.VISIBLE
    }
}
