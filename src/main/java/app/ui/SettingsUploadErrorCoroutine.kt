/*
 * Clears the settings fragment's upload-busy state, then shows a long toast with the exception's
 * message, which reads "null" when there is none.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import com.norrador.supertool.fragments.SettingsFragment

class SettingsUploadErrorCoroutine(
    private val fragment: SettingsFragment,
    private val context: Context,
    private val error: Exception
) {
    suspend fun run() {
        fragment.setUploadBusy(false)
        Toast.makeText(context, "Erreur upload: ${error.message}", Toast.LENGTH_LONG).show()
    }
}
