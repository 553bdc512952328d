/*
 * Flips the enabled flag of one stored deco item when its switch changes: the whole list is read
 * from Prefs, the item at index is replaced by a copy, the list is saved and the hosting
 * TombolaActivity, if any, is notified.
 */
package app.ui

import android.content.Context
import android.widget.CompoundButton
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

/** Réactive / interdit un item de la liste lorsqu'on l'active / le désactive
* avec son interrupteur associé. */
class CheckedToggleListener(
    private val index: Int,
    private val context: Context,
    private val fragment: SettingsFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val list = Prefs.getDecoItems(context).toMutableList()
        // An index past the end of the list changes nothing.
        if (index < list.size) {
            list[index] = list[index].copy(enabled = isChecked)
            Prefs.setDecoItems(context, list)
            (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
        }
    }
}
