/*
 * Resets the import controls, renames the active list only when a name is given, then opens the
 * import dialog with the results.
 */
package app.ui

import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

internal fun ListFragment.listUpdateContinuation(name: String?, results: ArrayList<Participant>) {
    binding.outlinedLabelOne.visibility = android.view.View.GONE
    binding.labelTwo.isEnabled = true
    name?.let { renameActiveList(it) }
    showImportDialog(results)
}
