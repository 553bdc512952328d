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
            val ext = url.substringAfterLast('.').lowercase().substringBefore('?')
            val tmpFile = File(fragment.requireContext().cacheDir, "import_link.$ext")
            java.net.URL(url).openStream().use { input ->
                tmpFile.outputStream().use { output -> output.write(input.readBytes()) }
            }
            val entries = DocumentParser.extractEntries(fragment.requireContext(), Uri.fromFile(tmpFile))
            val participants = entries.mapIndexed { index, name -> Participant(index + 1, name.trim()) }
            withContext(Dispatchers.Main) { ListUpdateCoroutine(fragment, participants).run() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { ListFragmentHideProgressCoroutine(fragment).run() }
        }
    }
}
