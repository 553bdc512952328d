/*
 * Maps one settings control to an action: either saving a gravity value through SettingsFragment,
 * or clearing the common logo and restoring its switches, then refreshing the preview and
 * notifying the tombola screen through the hosting TombolaActivity.
 */
package app.ui

import android.view.View
import app.background.Utils
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

/**
 * Click listener for [SettingsFragment]'s controls; [index] selects the action. Index 1 resets the
 * common logo settings, the others save a name (0, 2, 3) or number (4, 5, other) gravity choice.
 */
class SettingsClickListener4(val fragment: SettingsFragment, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> SettingsFragment.saveNameGravity(fragment, 0)
            1 -> {
                val ctx = fragment.requireContext()
                val old = Prefs.getLogoCommonPath(ctx)
                // The stored file is deleted only when the saved path is non-empty, so a reset
                // with no logo set skips the file removal.
                if (old.isNotEmpty()) Utils.deleteFile(old)
                Prefs.setLogoCommonPath(ctx, "")
                Prefs.setProjLogoUrl(ctx, "")
                // The size key goes through buildScopedKey, so only the current scope's stored
                // logo size is removed.
                Prefs.getPrefs(ctx).edit()
                    .remove(Prefs.buildScopedKey(ctx, "logo_common_size"))
                    .apply()
                Prefs.setLogoCommonOn(ctx, true)
                Prefs.setTirageLogoOn(ctx, true)
                // The switch and field are synced to the just-saved prefs so the screen matches
                // them; binding!! requires the view to still exist when clicked.
                fragment.binding!!.switch8.isChecked = true
                fragment.binding!!.inputField2.setText("")
                fragment.refreshBackgroundPreview()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }
            2 -> SettingsFragment.saveNameGravity(fragment, 1)
            3 -> SettingsFragment.saveNameGravity(fragment, 2)
            4 -> SettingsFragment.saveNumberGravity(fragment, 0)
            5 -> SettingsFragment.saveNumberGravity(fragment, 1)
            else -> SettingsFragment.saveNumberGravity(fragment, 2)
        }
    }
}
