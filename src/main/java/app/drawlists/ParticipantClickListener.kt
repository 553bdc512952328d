/*
 * Forwards a click to one of three `ParticipantAdapter` callbacks for a fixed participant. Kind 0
 * calls the item callback, kind 1 the edit callback, and any other kind the delete callback.
 */
package app.drawlists

import android.view.View
import com.norrador.supertool.models.Participant

class ParticipantClickListener(
    private val owner: ParticipantAdapter,
    private val participant: Participant,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (kind) { 0 -> owner.onItemClick(participant)
            1 -> owner.onEditClick(participant)
            else -> owner.onDeleteClick(participant) }
    }
}
