package app.ui

import androidx.appcompat.app.AlertDialog
import app.drawlists.DialogClickListener
import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

/**
 * mode picks the action: 0 toggles struck state, 1 opens a rename dialog, and any other value asks
 * to confirm deletion.
 */
class ParticipantActionLambda(
    private val fragment: ListFragment,
    private val mode: Int
) : (Participant) -> Unit {
    override fun invoke(p: Participant) {
        when (mode) {
            0 -> { // onStrike
                ListFragment.setParticipantStruck(fragment, p.id, !p.isStruck)
                // Uses the same !p.isStruck passed above, so the struck message shows when
                // striking and the restored message when un-striking.
                val msg = if (!p.isStruck) fragment.getString(R.string.list_struck_msg, p.name)
                          else fragment.getString(R.string.list_restored_msg, p.name)
                SnackbarHelper.show(-1, fragment, msg)
            }
            1 -> { // onRename
                // The edit text goes to the positive-button listener, which reads the new name.
                // Cancel has a null listener, so it only dismisses.
                val (container, editText) = fragment.createInputRow(R.string.list_rename_hint, p.name)
                AlertDialog.Builder(fragment.requireContext(), R.style.ListDialogPopup)
                    .setTitle(fragment.getString(R.string.list_rename_title))
                    .setView(container)
                    .setPositiveButton(fragment.getString(R.string.list_ok), DialogClickListener(editText, fragment, p, 1))
                    .setNegativeButton(fragment.getString(R.string.list_cancel), null)
                    .show()
            }
            else -> { // onDelete
                AlertDialog.Builder(fragment.requireContext(), R.style.ListDialogPopup)
                    .setTitle(fragment.getString(R.string.list_delete_title))
                    .setMessage(fragment.getString(R.string.list_delete_msg, p.name))
                    .setPositiveButton(fragment.getString(R.string.list_ok), ParticipantDialogListener(fragment, p, 0))
                    .setNegativeButton(fragment.getString(R.string.list_no), null)
                    .show()
            }
        }
    }
}
