/*
 * Clears the settings fragment's upload-busy state and shows a long toast with the failure message
 * that the caller passed in.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import com.norrador.supertool.fragments.SettingsFragment

class SettingsUploadFailedCoroutine(
    private val context: Context,
    private val fragment: SettingsFragment,
    private val message: String
) {
    suspend fun run() {
        fragment.setUploadBusy(false)
        Toast.makeText(context, "Upload échoué: $message", Toast.LENGTH_LONG).show()
    }
}
