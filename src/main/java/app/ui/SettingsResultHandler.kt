/*
 * Takes the Uri from an activity-result launcher and routes it by requestType to a
 * SettingsFragment import or upload. A null result, as when the picker is closed, does nothing in
 * every branch. Types 0, 1, 2 and the default run their work in an IO coroutine on the fragment's
 * lifecycleScope. Type 3 imports XML inside the callback itself and reports the outcome with a
 * Toast.
 */
package app.ui

import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.importer.PrefsBackup
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsResultHandler(
    val fragment: SettingsFragment,
    val requestType: Int,
) : ActivityResultCallback<Uri?> {

    override fun onActivityResult(result: Uri?) {
        when (requestType) {

            0 -> if (result != null) {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    // Passes -1 as the slot, whereas type 1 passes the fragment's decoReplaceSlot.
                    fragment.importDeco(result, -1)
                }
            }

            1 -> if (result != null) {
                // decoReplaceSlot is read on the main thread before the IO coroutine starts, so the
                // import uses the value current when the result arrived.
                val selection = fragment.decoReplaceSlot
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.importDeco(result, selection)
                }
            }

            2 -> if (result != null) {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.importCommonLogo(result)
                }
            }

            3 -> if (result != null) {
                val ctx = fragment.requireContext()
                try {
                    // The content Uri is first copied to a cache file so PrefsBackup.importFromXml
                    // can read it as a File; the file is removed after a successful import.
                    val tmp = File(ctx.cacheDir, "import_tmp.xml")
                    ctx.contentResolver.openInputStream(result)?.use { 
                        inp -> tmp.outputStream().use { out -> inp.copyTo(out) } 
                    }
                    PrefsBackup.importFromXml(ctx, tmp)
                    tmp.delete()
                    (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
                    fragment.refreshSettingsUi()
                    Toast.makeText(ctx, "Import réussi !", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(ctx, "Erreur import : ${e.message}", Toast.LENGTH_LONG).show()
                }
            }

            else -> if (result != null) {
                // The context is taken here, before the coroutine starts, because requireContext
                // throws once the fragment is detached. The loading state is also set before the
                // upload begins.
                val ctx = fragment.requireContext()
                fragment.setLoading(true)
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    fragment.uploadLogo(ctx, result)
                }
            }
        }
    }
}
