/*
 * Shows a short toast telling the user an export failed.
 */
package app.ui

import android.content.Context
import android.widget.Toast

fun exportError(context: Context) {
    Toast.makeText(context, "Erreur lors de l'export", Toast.LENGTH_SHORT).show()
}
