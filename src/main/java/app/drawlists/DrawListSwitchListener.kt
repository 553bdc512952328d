/*
 * Keeps one list active through the row switches. Checking another list's switch makes it the
 * active list, and unchecking the active list's switch turns it straight back on.
 */
package app.drawlists

import android.widget.CompoundButton
import app.binding.DrawListRowBinding
import com.norrador.supertool.models.DrawList

class DrawListSwitchListener(
    private val item: DrawList,
    private val adapter: DrawListAdapter,
    private val binding: DrawListRowBinding
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // After the callback, all rows are redrawn, so the previous active row rebinds with its
        // switch off.
        if (isChecked && item.id != adapter.selectedId) {
            adapter.selectedId = item.id
            adapter.onSwitchActive(item)
            adapter.notifyDataSetChanged()
        } else if (!isChecked && item.id == adapter.selectedId) {
            // This puts the switch back on, so the active list can never be turned off from its
            // own switch.
            binding.drawListActive.isChecked = true
        }
    }
}
