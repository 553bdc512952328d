/*
 * Runs the confirmed action from a list-clearing dialog and then refreshes the fragment's list and
 * shows a snackbar. The kind fixed at construction picks between resetting winners and wiping
 * every participant.
 */
package app.ui

import android.content.DialogInterface
import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.google.android.material.snackbar.Snackbar

class ConfirmClickListener(
    private val fragment: ListFragment,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    /**
     * which is ignored, so any button wired to this listener runs the action.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // Marks each participant not struck, then saves the same list back, so names stay and
            // only their winner state is reset.
            Kind.DELETE_WINNERS -> with(fragment) {
                val list = participants
                for (participant in list) {
                    participant.isStruck = false
                }
                saveParticipants(list)
                refreshList()
                SnackbarHelper.showSnackbar(Snackbar.LENGTH_SHORT, this, getString(R.string.toast_reinitialized))
            }
            else -> with(fragment) {
                saveParticipants(emptyList())
                refreshList()
                SnackbarHelper.showSnackbar(Snackbar.LENGTH_SHORT, this, getString(R.string.toast_all_deleted))
            }
        }
    }

    object Kind {
        const val DELETE_WINNERS = 0
        const val DELETE_ALL = 1
    }
}
