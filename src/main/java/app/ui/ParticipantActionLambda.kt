/*
 * Runs one of three actions on a Participant for a ListFragment. The mode given at construction
 * chooses the action, and each call applies it to whichever participant it receives. Mode 0 flips
 * the struck flag and reports the change in a snackbar. Mode 1 opens a rename dialog, and any
 * other value opens a delete confirmation. The dialogs leave the actual change to their OK-button
 * listeners.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.drawlists.DialogClickListener
import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

class ParticipantActionLambda(
    private val fragment: ListFragment,
    private val mode: Int
) : (Participant) -> Unit {
    override fun invoke(participant: Participant) {
        // Any mode other than 0 or 1 falls through to delete, so a wrong value asks for deletion
        // instead of failing.
        when (mode) {
            0 -> { // onStrike
                ListFragment.setParticipantStruck(fragment, participant.id, !participant.isStruck)
                // Uses the same !participant.isStruck passed above, so the struck message shows when
                // striking and the restored message when un-striking.
                val msg = if (!participant.isStruck) fragment.getString(R.string.list_struck_msg, participant.name)
                          else fragment.getString(R.string.list_restored_msg, participant.name)
                SnackbarHelper.show(-1, fragment, msg)
            }
            1 -> { // onRename
                // The returned pair splits into the view shown in the dialog and the text field
                // that is passed to the OK listener.
                val (container, editText) = fragment.createInputRow(R.string.list_rename_hint, participant.name)
                AlertDialog.Builder(fragment.requireContext(), R.style.ListDialogPopup)
                    .setTitle(fragment.getString(R.string.list_rename_title))
                    .setView(container)
                    .setPositiveButton(fragment.getString(R.string.list_ok), DialogClickListener(editText, fragment, participant, 1))
                    .setNegativeButton(fragment.getString(R.string.list_cancel), null)
                    .show()
            }
            else -> { // onDelete
                // Cancel has a null listener, so it only closes the dialog and the participant is
                // kept.
                AlertDialog.Builder(fragment.requireContext(), R.style.ListDialogPopup)
                    .setTitle(fragment.getString(R.string.list_delete_title))
                    .setMessage(fragment.getString(R.string.list_delete_msg, participant.name))
                    .setPositiveButton(fragment.getString(R.string.list_ok), ParticipantDialogListener(fragment, participant, 0))
                    .setNegativeButton(fragment.getString(R.string.list_no), null)
                    .show()
            }
        }
    }
}
