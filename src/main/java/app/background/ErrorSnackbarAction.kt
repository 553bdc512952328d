/*
 * Shows a short error Snackbar on the import sheet's view, or nothing when the view is null.
 */
package app.background

import com.google.android.material.snackbar.Snackbar

class ErrorSnackbarAction(private val sheet: ImportFragment) {
    fun run() { sheet.view?.let { view ->
            Snackbar.make(
                view, "❌ Erreur téléchargement",
                Snackbar.LENGTH_SHORT
            ).show()
        } }
}
