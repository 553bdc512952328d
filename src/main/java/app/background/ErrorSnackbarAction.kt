package app.background

import com.google.android.material.snackbar.Snackbar

class ErrorSnackbarAction(private val dialog: LuckyDrawSheet) {
    /**
     * Without a view the error is dropped silently and no snackbar is shown.
     */
    fun run() { dialog.view?.let { view ->
            Snackbar.make(
                view, "❌ Erreur téléchargement",
                Snackbar.LENGTH_SHORT
            ).show()
        } }
}
