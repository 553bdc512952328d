/*
 * Shows a mutable list of participants as item_participant cards, each with a name and a
 * zero-padded id, styled as either struck or normal. onCreateViewHolder builds the binding from
 * the inflated layout, and onBindViewHolder reads it back from ParticipantViewHolder along with
 * the owning adapter, which supplies the strike colour, the enabled flag and the callbacks. Taps,
 * long presses on the name, and the edit and delete buttons pass the bound participant to the
 * matching constructor callback. A long press on the id hands the holder itself to selectedHolder.
 */
package app.drawlists

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ToggleCardBinding
import app.ui.DragStartLambda
import app.ui.ParticipantActionLambda
import app.ui.StruckParticipantAction
import com.norrador.supertool.R
import com.norrador.supertool.models.Participant

class ParticipantAdapter(
    val onItemClick: StruckParticipantAction,
    val onItemLongClick: ParticipantActionLambda,
    val onEditClick: ParticipantActionLambda,
    val onDeleteClick: ParticipantActionLambda,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemCount returns this list's size and onBindViewHolder indexes it directly, so a caller
     * that changes it must notify the adapter itself.
     */
    val participants = mutableListOf<Participant>()
    /** The shown rows, reordered in place by ListDragCallback. */
    val items get() = participants
    /**
     * While false, long presses on the id footer are ignored, so no drag can start.
     */
    var enabled = true
    /**
     * The Long literal is narrowed with toInt because setTextColor takes an Int colour.
     */
    val strikeColor = 0xFFFF4757.toInt()
    /**
     * If this is null, a long press on the footer does nothing.
     */
    var selectedHolder: DragStartLambda? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as ParticipantViewHolder
        val participant = participants[position]
        val binding = vh.binding
        val owner = vh.owner
        val footerView = binding.footerView as TextView

        val nameColor = ContextCompat.getColor(binding.root.context, R.color.white)
        val idColor = ContextCompat.getColor(binding.root.context, R.color.blue)

        val displayName = participant.name
        // %03d pads to at least three digits: id 7 shows as 007, 42 as 042, and 1234 stays 1234.
        val displayId = String.format("%03d", participant.id)

        footerView.text = displayId
        binding.titleText.text = displayName

        // Both branches set colour, strike flag and alpha because holders are recycled, and a row
        // bound after a struck one would otherwise keep its faded, struck look.
        if (participant.isStruck) {
            binding.titleText.setTextColor(owner.strikeColor)
            footerView.setTextColor(owner.strikeColor)
            binding.titleText.paintFlags = binding.titleText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            footerView.paintFlags = footerView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            binding.root.alpha = 0.75f
        } else {
            binding.titleText.setTextColor(nameColor)
            footerView.setTextColor(idColor)
            // Masking with inv() clears only the strike-through bit and keeps the other paint
            // flags.
            binding.titleText.paintFlags = binding.titleText.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            footerView.paintFlags = footerView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            binding.root.alpha = 1f
        }

        // Listeners are set again on every bind so that they capture this position's participant
        // rather than the one the recycled holder showed before.
        binding.root.setOnClickListener {
            owner.onItemClick.invoke(participant)
        }

        binding.titleText.setOnLongClickListener {
            owner.onItemLongClick(participant)
            // Returning true marks the long press as handled, so no click follows for the same
            // touch.
            true
        }

        footerView.setOnLongClickListener {
            // Reordering is off while a search filters the rows (enabled is false then).
            if (owner.enabled) owner.selectedHolder?.invoke(vh)
            true
        }

        binding.secondaryButton.setOnClickListener {
            owner.onEditClick(participant)
        }

        binding.primaryButton.setOnClickListener {
            owner.onDeleteClick(participant)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false)
        // Look up each child view in turn; the id of the first missing one is reported
        var missingId = R.id.participant_delete
        val participantDelete = ViewBindings.findChildViewById<AppCompatImageButton>(view, missingId)
        if (participantDelete != null) {
            missingId = R.id.participant_edit
            val participantEdit = ViewBindings.findChildViewById<AppCompatImageButton>(view, missingId)
            if (participantEdit != null) {
                missingId = R.id.participant_name
                val participantName = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (participantName != null) {
                    missingId = R.id.participant_number
                    val participantNumber = ViewBindings.findChildViewById<TextView>(view, missingId)
                    if (participantNumber != null) {
                        // The root view is cast to LinearLayout, so a layout with a different root
                        // type fails here with a ClassCastException.
                        val binding = ToggleCardBinding(view as LinearLayout, participantDelete, participantEdit, participantName, participantNumber)
                        return ParticipantViewHolder(this, binding)
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun getItemCount(): Int {
        return participants.size
    }
}
