/*
 * Saves a picked value chosen by index. Index 0 stores an Int under "bg1_color", index 1 stores an
 * Int under "bg3_color", and any other index passes a Boolean to Prefs.setKeepResultDisplay. A
 * null or wrongly typed selection throws at the cast before anything is saved.
 */
package app.background

import android.content.Context
import com.norrador.supertool.utils.Prefs

class BackgroundColorSetter(val context: Context, val index: Int) : (Any?) -> Unit {
    override fun invoke(selected: Any?) {
        when (index) {
            0 -> {
                val color = selected as Int
                putIntPref(context, "bg1_color", prefsEditor(context, context, "ctx"), color)
            }
            1 -> {
                val color = selected as Int
                putIntPref(context, "bg3_color", prefsEditor(context, context, "ctx"), color)
            }
            else -> {
                val keep = selected as Boolean
                Prefs.setKeepResultDisplay(context, keep)
            }
        }
    }
}
