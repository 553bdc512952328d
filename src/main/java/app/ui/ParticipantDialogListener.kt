/*
 * Handles a dialog button for one participant: mode 0 removes the participant from the fragment's
 * list, saves the list and redraws it, and any other mode calls setParticipantStruck with false.
 */
package app.ui

import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.Participant

class ParticipantDialogListener(val fragment: ListFragment, val participant: Participant, val mode: Int) : android.content.DialogInterface.OnClickListener {
    override fun onClick(dialog: android.content.DialogInterface, which: Int) {
        when (mode) {
            0 -> { // DELETE
                val current = fragment.participants
                // Removes by id, so duplicate entries with that id all go.
                current.removeAll { it.id == participant.id }
                fragment.saveParticipants(current)
                fragment.refreshList()
            }
            else -> { // RESTORE
                ListFragment.setParticipantStruck(fragment, participant.id, false)
            }
        }
    }
}
