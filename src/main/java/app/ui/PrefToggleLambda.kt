/*
 * Switch callback that saves one boolean setting per kind in the supertool_prefs file and then
 * updates whatever shows it. Kinds 1, 4 and 5 build their keys through Prefs, kinds 2 and 3 use
 * fixed keys, and kind 0 saves through Prefs directly.
 */
package app.ui

import android.content.Context
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs

internal class PrefToggleLambda(private val context: Context, private val fragment: TombolaFragment, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        when (kind) {
            0 -> { Prefs.setTirageLogoOn(context, isChecked); fragment.refreshUi() }
            1 -> {
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // refreshUi already reads the new value.
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean(Prefs.buildGlobalKey(context, "show_status_bar"), isChecked).apply()
                fragment.refreshUi()
            }
            2 -> {
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("show_nav_bar", isChecked).apply()
                (fragment.activity as? TombolaActivity)?.setNavBarVisible(isChecked)
            }
            3 -> {
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean("drag_enabled", isChecked).apply()
                (fragment.activity as? TombolaActivity)?.setOkMode(isChecked)
                // Turning this on needs the fragment's binding for the spin button that the hint
                // points at. Turning it off only hides the grid.
                if (isChecked) { fragment.showPlacementHint(fragment.binding!!.btnSpin); fragment.showPlacementGrid() } else { fragment.hidePlacementGrid() }
            }
            4 -> {
                val key = Prefs.buildScopedKey(context, "auto_spin_enabled")
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean(key, isChecked).apply()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }
            else -> {
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putBoolean(Prefs.buildScopedKey(context, "spin_show_names"), isChecked).apply()
                fragment.refreshUi()
            }
        }
    }
}
