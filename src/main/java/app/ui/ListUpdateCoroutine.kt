/*
 * Hides the progress label and opens the import dialog for the parsed participants. It touches
 * views, so it needs the main thread.
 */
package app.ui

import android.view.View
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

suspend fun listUpdateCoroutine(fragment : ListFragment, participants: ArrayList<Participant>) {
        val binding = fragment.binding
        // Masquer l'indicateur de progression
        binding.outlinedLabelOne.visibility = View.GONE
        fragment.showImportDialog(participants)
}
