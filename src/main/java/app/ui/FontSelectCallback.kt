/*
 * Applies a picked font family to one of two settings. Mode 0 saves it as the name font, and any
 * other mode saves it as the number font. It then refreshes that setting's font button and
 * reapplies that style in the SettingsFragment. If the host activity is a TombolaActivity, it is
 * told to update its tombola fragment.
 */
package app.ui

import app.background.Utils
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

class FontSelectCallback(
    val fragment: SettingsFragment,
    val fonts: MutableList<Pair<String, String>>,
    val mode: Int
) : (String) -> Unit {

    override  fun invoke(family: String) {
        val context = fragment.requireContext()
        when (mode) {
            0 -> {
                Utils.saveStringPref(context, "name_font", Prefs.getPrefs(context).edit(), family)
                fragment.refreshFontButton(fonts, fragment.binding.menuButton4, family)
                fragment.applyNameStyle()
            }
            else -> {
                Utils.saveStringPref(context, "number_font", Prefs.getPrefs(context).edit(), family)
                fragment.refreshFontButton(fonts, fragment.binding.btnNumberFont, family)
                fragment.applyNumberStyle()
            }
        }
        (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
    }
}
