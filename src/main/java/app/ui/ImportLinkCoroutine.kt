package app.ui

import android.net.Uri
import app.importer.DocumentParser
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImportLinkCoroutine(private val url: String, private val fragment: ListFragment) {
    suspend fun run() {
        try {
            // The extension is read from the path's last segment; a link without one (such as a Google
            // Sheets CSV export) is read as CSV text.
            val ext = url.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "csv").lowercase()
            val tmpFile = File(fragment.requireContext().cacheDir, "import_link.$ext")
            java.net.URL(url).openStream().use { input ->
                tmpFile.outputStream().use { output -> output.write(input.readBytes()) }
            }
            val entries = DocumentParser.extractEntries(fragment.requireContext(), Uri.fromFile(tmpFile))
            val participants = entries.mapIndexed { index, name -> Participant(index + 1, name.trim()) }
            withContext(Dispatchers.Main) { listUpdateCoroutine(fragment, ArrayList(participants)) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ListFragmentHideProgressCoroutine(fragment).run() }
        }
    }
}
