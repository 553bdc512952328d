/*
 * Shows each `DrawList` as a row with its name, an all-drawn marker, an available/total count and
 * an active switch. Exactly one list, the one matching `selectedId`, shows as active. Each bind
 * attaches new listeners bound to that row's list, and these forward taps, long presses and switch
 * changes to the five callbacks given to the constructor. `onCreateViewHolder` finds the row's
 * child views by id and fails loudly if any is missing.
 */
package app.drawlists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.DrawListRowBinding
import app.ui.DrawListAction
import app.ui.RenameListAction
import com.norrador.supertool.R
import com.norrador.supertool.models.DrawList
import com.google.android.material.switchmaterial.SwitchMaterial

class DrawListAdapter(
    val onSwitchActive: DrawListAction,
    val onOpen: DrawListAction,
    val onDuplicate: DrawListAction,
    val onDelete: DrawListAction,
    val onRename: RenameListAction
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter only reads this list. Whoever changes it must notify the adapter afterwards.
     */
    val items = ArrayList<DrawList>()
    /**
     * Holds the id of the active list, or null when none is active. The switch listener updates
     * it.
     */
    var selectedId: String? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as DrawListViewHolder
        val item = items[position]
        val b = vh.binding

        // Example: 3 participants with 1 struck gives total 3 and available 2, shown as "2
        // disponibles / 3". With available 1, no plural "s" is added.
        val total = item.participants.size
        val available = item.participants.count { !it.isStruck }
        val isSelected = item.id == selectedId

        // Name, and a marker shown once every participant is struck
        b.drawListName.text = item.name
        // The `total > 0` check is needed because `all` returns true on an empty list, which would
        // show the marker on empty lists.
        b.drawListAllDrawn.visibility =
            if (total > 0 && item.participants.all { it.isStruck }) View.VISIBLE else View.GONE

        // Availability text, highlighted when the list is active
        b.drawListAvailable.text = if (total == 0) "Liste vide" else "$available disponible${if (available > 1) "s" else ""} / $total"
        // Active rows use a fixed highlight colour. Other rows use the theme colour resource.
        b.drawListAvailable.setTextColor(
            if (isSelected) android.graphics.Color.parseColor("#A855F7")
            else androidx.core.content.ContextCompat.getColor(b.drawListAvailable.context, R.color.sc_text_3)
        )

        // Active toggle: detach the listener while restoring its state
        b.drawListActive.setOnCheckedChangeListener(null)
        // The switch is set while no listener is attached, so restoring a recycled row does not
        // trigger `onSwitchActive`.
        b.drawListActive.isChecked = item.id == selectedId
        // A new listener is made on every bind so that a recycled holder acts on its current item,
        // not the one it showed before.
        b.drawListActive.setOnCheckedChangeListener(DrawListSwitchListener(item, this, b))

        // Tap row to open, long press to rename
        b.drawListRow.setOnClickListener(DrawListClickListener(this, item, 0))
        b.drawListRow.setOnLongClickListener(DrawListLongClickListener(this, item, 0))

        // 3 buttons
        b.drawListDuplicate.setOnClickListener(DrawListClickListener(this, item, 1))
        b.drawListDelete.setOnClickListener(DrawListClickListener(this, item, 2))
        b.drawListOpen.setOnClickListener(DrawListClickListener(this, item, 3))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // `attachToRoot` is false because the RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_draw_list, parent, false)
        // Look up each required child; the id of the first missing one is reported
        var missingId = R.id.draw_list_delete
        // `return@run` only leaves this block and falls through to the throw. The `return` at its
        // end leaves `onCreateViewHolder` with the holder.
        run {
            val drawListDelete = ViewBindings.findChildViewById<ImageButton>(view, missingId) ?: return@run
            missingId = R.id.draw_list_duplicate
            val drawListDuplicate = ViewBindings.findChildViewById<ImageButton>(view, missingId) ?: return@run
            missingId = R.id.draw_list_open
            val drawListOpen = ViewBindings.findChildViewById<ImageButton>(view, missingId) ?: return@run
            missingId = R.id.draw_list_row
            val drawListRow = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@run
            missingId = R.id.draw_list_active
            val drawListActive = ViewBindings.findChildViewById<SwitchMaterial>(view, missingId) ?: return@run
            missingId = R.id.draw_list_all_drawn
            val drawListAllDrawn = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.draw_list_name
            val drawListName = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.draw_list_available
            val drawListAvailable = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            // The inflated root must be a `LinearLayout`, or this cast throws.
            val binding = DrawListRowBinding(
                view as LinearLayout, drawListDelete, drawListDuplicate, drawListOpen, drawListRow,
                drawListActive, drawListAllDrawn, drawListName, drawListAvailable
            )
            return DrawListViewHolder(binding)
        }
        // Reached only when a lookup failed, and reports that view's resource name.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
