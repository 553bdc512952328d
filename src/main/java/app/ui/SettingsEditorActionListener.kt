/*
 * Clears focus from one of three SettingsFragment inputs, chosen by index, on any editor action;
 * every index above 1 targets inputField2.
 */
package app.ui

import android.view.KeyEvent
import android.widget.TextView
import com.norrador.supertool.fragments.SettingsFragment

class SettingsEditorActionListener(
    private val fragment: SettingsFragment,
    private val index: Int,
) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (index) {
            0 -> fragment.binding!!.inputField1.clearFocus()
            1 -> fragment.binding!!.inputEdit1.clearFocus()
            else -> fragment.binding!!.inputField2.clearFocus()
        }
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false
    }
}
