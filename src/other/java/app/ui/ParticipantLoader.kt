package app.ui

import android.net.Uri
import app.importer.DocumentParser
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.fragments.DataFragment
import com.norrador.supertool.models.Participant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads participant names from a document, turns them into [Participant] models numbered from 1,
 * saves them and reports the result on the main thread.
 */
object ParticipantLoader {

    /**
     * Loads the participants found at [uri] and reports the result.
     * Any exception is reported through the failure handler on the main thread.
     */
    suspend fun load(fragment: DataFragment, uri: Uri) {
        // Failures from parsing or saving all end in the failure report on the main thread, and
        // nothing is rethrown.
        try {
            val context = fragment.requireContext()
            val entries = DocumentParser.extractEntries(context, uri)
            // Numbers follow list order from 1, so the third entry becomes participant 3, with its
            // name trimmed.
            val participants = entries.mapIndexed { index, name ->
                Participant(index + 1, name.trim())
            }
            Prefs.saveParticipants(fragment.requireContext(), participants)
            withContext(Dispatchers.Main) { app.ui.ResultSnackbarCoroutine(participants) }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { app.ui.DataFragmentUpdate() }
        }
    }
}
