/*
 * Tells `DiffUtil` how the adapter's current participants differ from `newList`. Rows match by id,
 * and contents match by equality. The old side is read live from `owner.participants`, so the diff
 * must be computed before that list is replaced.
 */
package app.drawlists

import androidx.recyclerview.widget.DiffUtil
import com.norrador.supertool.models.Participant

class ParticipantDiffCallback(
    private val owner: ParticipantAdapter,
    private val newList: List<Participant>
) : DiffUtil.Callback() {

    override fun getOldListSize()       = owner.participants.size
    override fun getNewListSize()       = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        owner.participants[oldItemPosition].id == newList[newItemPosition].id
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        owner.participants[oldItemPosition] == newList[newItemPosition]
}
