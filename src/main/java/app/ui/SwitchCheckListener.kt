package app.ui

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import app.importer.ProjectorManager
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

/**
 * Listeners de switches qui ont une logique supplémentaire :
 * - Status bar : notifie TombolaActivity
 * - Barre de navigation : applique la visibilité dans TombolaActivity
 * - Projecteur PIN : affiche ou masque la ligne du code
 */
class SwitchCheckListener(
    val action: Int,
    val context: Context,
    val fragment: SettingsFragment,
) : CompoundButton.OnCheckedChangeListener {

    /**
     * action selects the switch. Any unknown value falls through to the last branch.
     */
    override fun onCheckedChanged(switch: CompoundButton, isChecked: Boolean) {
        when (action) {
            0 -> { // status bar
                // Unlike the other switches, this key is resolved through Prefs.buildGlobalKey and written to the
                // prefs from Prefs.getPrefs, not to supertool_prefs directly.
                val prefs = Prefs.getPrefs(context)
                val key = Prefs.buildGlobalKey(context, "show_status_bar")
                prefs.edit().putBoolean(key, isChecked).apply()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }
            1 -> { // navBarSwitch
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("show_nav_bar", isChecked).apply()
                (fragment.activity as? TombolaActivity)?.setNavBarVisible(isChecked)
            }
            2 -> { // pinToggle (projector)
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("projweb_pin_enabled", isChecked).apply()
                // The code row is shown only while the PIN is enabled. The borders and the
                // projector PIN are updated right after so they match.
                fragment.binding!!.sectionRow3.visibility = if (isChecked) View.VISIBLE else View.GONE
                fragment.updateCodeBorders()
                ProjectorManager.syncPin(context)
            }
            else -> {
                Prefs.setTirageLogoOn(context, isChecked)
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }
        }
    }
}
