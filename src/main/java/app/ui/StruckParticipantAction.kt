/*
 * Asks for confirmation before reintegrating a struck participant on a list screen. When invoked
 * with a participant whose isStruck flag is set, it shows a dialog naming that participant.
 * Confirming hands off to ParticipantDialogListener with code 1, while cancelling only closes the
 * dialog. Participants that are not struck are ignored.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

class StruckParticipantAction(private val fragment: ListFragment) :
    (Participant) -> Unit {
    override operator fun invoke(participant: Participant) {
        if (participant.isStruck) {
            AlertDialog.Builder(fragment.requireContext(), R.style.Theme_Supertool_Dialog)
                .setTitle(fragment.getString(R.string.reintegrate_title))
                .setMessage(fragment.getString(R.string.reintegrate_message, participant.name))
                .setPositiveButton(
                    fragment.getString(R.string.confirm),
                    ParticipantDialogListener(fragment, participant, 1)
                )
                .setNegativeButton(fragment.getString(R.string.cancel), null)
                .show()
        }
    }
}
