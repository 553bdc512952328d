package app.ui

import com.norrador.supertool.models.Participant
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * URL.readText() blocks, so call this from a background dispatcher; only the UI callbacks switch
 * to Main.
 */
suspend fun importParticipants(
    url: String,
    target: DrawListsFragment,
    title: String,
) {
    try {
        // One participant per non-empty line
        val lines: List<String> = URL(url).readText().lines()

        val list: List<Participant> = lines
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .mapIndexed { i, name -> Participant(id = i + 1, name = name) }
            .toMutableList()

        // Mise à jour UI sur le thread principal
        withContext(Dispatchers.Main) {
            target.activateListCoroutine(
                listName = title,
                items = list,
            )
        }
    } catch (e: Exception) {
        // Any failure, including a malformed URL or a read error, is reported here and not
        // rethrown.
        withContext(Dispatchers.Main) {
            target.importFailureCoroutine(
                name = title,
            )
        }
    }
}
