/*
 * Persists a settings switch's new state to preferences and updates the owning fragment's views in
 * the same call; kind picks the setting, with 0 for the fixed code and any other value for the
 * navigation bar.
 */
package app.ui

import android.content.Context
import android.widget.CompoundButton
import androidx.core.content.edit
import androidx.core.view.isVisible
import app.importer.WebRtcManager
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.PhoneLiveActivity

class PhoneLiveSettingsToggleListener(
    private val context: Context,
    private val owner: PhoneLiveSettingsFragment,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                Prefs.getPrefs(context).edit { putBoolean("phonelive_fixed_code_enabled", isChecked) }
                owner.binding.layoutFixedCodeInput.isVisible = isChecked
                // The saved-code label shows only when the switch is on and a fixed code is
                // stored.
                owner.binding.tvFixedCodeSaved.isVisible = isChecked && Prefs.getFixedCode(context).isNotEmpty()
                if (isChecked) {
                    // Turning it on records the current time as the fixed code time.
                    Prefs.setFixedCodeTime(context, System.currentTimeMillis())
                    WebRtcManager.savedCode = Prefs.getFixedCode(context)
                } else {
                    WebRtcManager.savedCode = ""
                }
                // Runs after savedCode is updated, so the status reflects the new value.
                owner.updateFixedCodeStatus()
            }
            else -> {
                // Any kind other than 0 lands here.
                context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit { putBoolean("show_nav_bar", isChecked) }
                (owner.activity as? PhoneLiveActivity)?.setNavBarVisible(isChecked)
            }
        }
    }
}
