package app.ui

import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

/**
 * mode 0 deletes the participant, saves and refreshes; any other value clears the strike mark.
 */
class ParticipantDialogListener(val frag: ListFragment, val p: Participant, val mode: Int) : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        when (mode) {
            0 -> { // DELETE
                val current = frag.participants
                // Matches by id, so duplicates with the same id are removed too.
                current.removeAll { it.id == p.id }
                frag.saveParticipants(current)
                frag.refreshList()
            }
            else -> { // RESTORE
                ListFragment.setParticipantStruck(frag, p.id, false)
            }
        }
    }
}
