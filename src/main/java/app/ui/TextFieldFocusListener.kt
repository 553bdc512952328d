/*
 * Saves one projector text field when it loses focus. fieldIndex 0 stores inputField3 as
 * proj_title, 1 stores inputField5 as proj_spin_label_text, and any other index stores inputField4
 * as proj_result_label_text. Each branch then calls ProjectorManager.pushStyle.
 */
package app.ui

import android.content.Context
import android.view.View
import app.importer.ProjectorManager
import com.norrador.supertool.fragments.SettingsFragment

class TextFieldFocusListener(
    val fieldIndex: Int,
    val context: Context,
    val fragment: SettingsFragment,
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (fieldIndex) {
            0 -> { // Projector title
                if (!hasFocus) {
                    // The text is trimmed, so "  Lot 1 " is saved as "Lot 1", and null text is
                    // saved as an empty string.
                    val value = fragment.binding!!.inputField3.text?.toString()?.trim().orEmpty()
                    val prefs = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    // apply() updates the in-memory prefs at once and writes to disk later, so the
                    // new value can already be read when pushStyle runs.
                    prefs.edit().putString("proj_title", value).apply()
                    ProjectorManager.pushStyle(context)
                }
            }
            1 -> { // Spin Label
                if (!hasFocus) {
                    val value = fragment.binding!!.inputField5.text?.toString()?.trim().orEmpty()
                    val prefs = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    prefs.edit().putString("proj_spin_label_text", value).apply()
                    ProjectorManager.pushStyle(context)
                }
            }
            else -> { // Result label
                if (!hasFocus) {
                    val value = fragment.binding!!.inputField4.text?.toString()?.trim().orEmpty()
                    val prefs = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    prefs.edit().putString("proj_result_label_text", value).apply()
                    ProjectorManager.pushStyle(context)
                }
            }
        }
    }
}
