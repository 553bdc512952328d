/*
 * Handles the merge and replace buttons of an import dialog. It closes the dialog, then gives the
 * imported participants to the list fragment with a flag for the chosen mode.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

class ImportChoiceClickListener(
    private val dialog: AlertDialog,
    private val fragment: ListFragment,
    private val imported: ArrayList<Participant>,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            // MERGE passes true. Any other kind, not only REPLACE, passes false.
            Kind.MERGE -> with(fragment) {
                // The dialog is dismissed before the import runs.
                dialog.dismiss()
                applyImportedParticipants(imported, true)
            }
            else -> with(fragment) {
                dialog.dismiss()
                applyImportedParticipants(imported, false)
            }
        }
    }

    object Kind {
        const val MERGE = 0
        const val REPLACE = 1
    }
}
