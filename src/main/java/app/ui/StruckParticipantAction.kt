package app.ui

import androidx.appcompat.app.AlertDialog
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

class StruckParticipantAction(private val f: ListFragment) :
    (Participant) -> Unit {
    override operator fun invoke(p: Participant) {
        // Only struck participants get the confirmation dialog. Tapping any other participant does
        // nothing.
        if (p.isStruck) {
            // Confirming passes 1 to ParticipantDialogListener, while cancelling only dismisses
            // the dialog.
            AlertDialog.Builder(f.requireContext(), R.style.Theme_Supertool_Dialog)
                .setTitle(f.getString(R.string.reintegrate_title))
                .setMessage(f.getString(R.string.reintegrate_message, p.name))
                .setPositiveButton(
                    f.getString(R.string.confirm),
                    ParticipantDialogListener(f, p, 1)
                )
                .setNegativeButton(f.getString(R.string.cancel), null)
                .show()
        }
    }
}
