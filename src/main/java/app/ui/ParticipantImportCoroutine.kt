/*
 * Reads a picked document and routes it by type. Spreadsheets go to the column chooser, XML files
 * or URIs without a path go to the XML parser, and anything else becomes one participant per
 * extracted line. Parsing runs in the caller's context, while each result is handed to the
 * fragment on the main thread. Any exception sends the fragment to its error continuation instead.
 */
package app.ui

import android.net.Uri
import app.importer.DocumentParser
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun participantImportCoroutine(fragment: ListFragment, uri: Uri, text: String?) {
        try {
            when {
                // ── Feuille de calcul ──────────────────────────────────────────
                DocumentParser.isSpreadsheet(fragment.requireContext(), uri) -> {
                    val rows = DocumentParser.readSpreadsheet(fragment.requireContext(), uri)
                    withContext(Dispatchers.Main) { fragment.showColumnChooser(text, rows) }
                }
                // ── Autre document ─────────────────────────────────────────────
                else -> {
                    // A missing MIME type or path becomes an empty string, so an unknown type with
                    // a real path falls through to line extraction.
                    val mime = fragment.requireContext().contentResolver.getType(uri) ?: ""
                    val path = uri.path ?: ""
                    if (mime.endsWith("xml") || path.isBlank()) {
                        // Type XML ou chemin vide : analyse XML
                        val xmlResult = fragment.parseXmlList(uri)
                        withContext(Dispatchers.Main) {
                            fragment.importListContinuation(xmlResult)
                        }
                    } else {
                        // Sinon : une entrée par ligne extraite, numérotée à partir de 1
                        val rawLines = DocumentParser.extractEntries(fragment.requireContext(), uri)
                        // Numbering starts at 1, so lines ["Ann ", "Bob"] become (1, "Ann") and
                        // (2, "Bob"). Blank lines are kept as empty names.
                        val participants = rawLines.mapIndexed { i, s -> Participant(i + 1, s.trim()) }
                        withContext(Dispatchers.Main) { fragment.listUpdateContinuation(text, ArrayList(participants)) }
                    }
                }
            }
        } catch (ex: Exception) {
            withContext(Dispatchers.Main) { fragment.listErrorContinuation() }
        }
}
