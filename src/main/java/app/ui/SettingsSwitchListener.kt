/*
 * Saves settings toggles from SettingsFragment, with kind choosing which preference a switch
 * writes and what UI follows. Most keys are scoped through Prefs.buildScopedKey, while the
 * manual-stop key is scoped by the current draw mode. Kinds 1 and 2 keep at least one of number or
 * name display on. The two unlimited toggles store the inverse of the switch and update their
 * slider and label.
 */
package app.ui

import android.content.Context
import android.widget.CompoundButton
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import app.background.Utils
import app.util.SnackbarHelper

class SettingsSwitchListener(
    private val fragment: SettingsFragment,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (kind) {
            0 -> {
                val ctx = fragment.requireContext()
                Prefs.setKeepResultDisplay(ctx, isChecked)
            }
            1 -> {
                // Turning this off while switch17 is also off re-checks switch19 and shows a
                // snackbar; the early return skips saving false and the tint refresh.
                if (!isChecked && !fragment.binding!!.switch17.isChecked) {
                    fragment.binding!!.switch19.isChecked = true
                    SnackbarHelper.show(-1, fragment, "Au moins un doit rester affiché (numéro ou nom)")
                    return
                }
                val ctx = fragment.requireContext()
                Prefs.setShowNumberDisplay(ctx, isChecked)
                fragment.refreshSliderTints()
            }
            2 -> {
                // Mirror of kind 1, with switch17 and switch19 swapped.
                if (!isChecked && !fragment.binding!!.switch19.isChecked) {
                    fragment.binding!!.switch17.isChecked = true
                    SnackbarHelper.show(-1, fragment, "Au moins un doit rester affiché (numéro ou nom)")
                    return
                }
                val ctx = fragment.requireContext()
                Prefs.setShowNameDisplay(ctx, isChecked)
                fragment.refreshSliderTints()
            }
            3 -> {
                val ctx = fragment.requireContext()
                // Utils.editPrefs gives an editor, and apply writes the scoped boolean
                // asynchronously.
                Utils.editPrefs(ctx, ctx, "ctx")
                    .putBoolean(Prefs.buildScopedKey(ctx, "result_vibration_enabled"), isChecked).apply()
            }
            4 -> {
                val ctx = fragment.requireContext()
                val mode = Prefs.getDrawMode(ctx)
                val scopedKey = Prefs.buildModeKey(ctx, mode, "spin_manual_stop")
                // The key comes from the current draw mode, so each mode keeps its own manual-stop
                // value; the stop button then follows the switch.
                fragment.requireContext()
                    .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(scopedKey, isChecked)
                    .apply()
                fragment.setStopButtonEnabled(isChecked)
            }
            5 -> {
                val ctx = fragment.requireContext()
                Utils.editPrefs(ctx, ctx, "ctx")
                    .putBoolean(Prefs.buildScopedKey(ctx, "spin_show_names"), isChecked).apply()
            }
            6 -> {
                val ctx = fragment.requireContext()
                Utils.editPrefs(ctx, ctx, "ctx")
                    .putBoolean(Prefs.buildScopedKey(ctx, "auto_spin_enabled"), isChecked).apply()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }
            7 -> {
                val ctx = fragment.requireContext()
                Prefs.getPrefs(ctx).edit()
                    .putBoolean(Prefs.buildScopedKey(ctx, "spin_unlimited"), !isChecked).apply()
                fragment.binding!!.slider10.isEnabled = isChecked
                fragment.binding!!.label11.text =
                    if (!isChecked) "∞" else "${fragment.binding!!.slider10.progress + 1}s"
            }
            8 -> {
                val ctx = fragment.requireContext()
                Utils.editPrefs(ctx, ctx, "ctx")
                    .putBoolean(Prefs.buildScopedKey(ctx, "spin_vibration_enabled"), isChecked).apply()
            }
            9 -> {
                val ctx = fragment.requireContext()
                val mode = Prefs.getDrawMode(ctx)
                // In draw modes 1 and 2 the toggle is not saved, so its state there is only on
                // screen.
                if (mode != 1 && mode != 2) {
                    Prefs.getPrefs(ctx).edit()
                        .putBoolean(Prefs.buildScopedKey(ctx, "bg2_color_sync"), isChecked).apply()
                }
            }
            else -> {
                val ctx = fragment.requireContext()
                Prefs.getPrefs(ctx).edit()
                    .putBoolean(Prefs.buildScopedKey(ctx, "bg3_unlimited"), !isChecked).apply()
                fragment.binding!!.slider1.isEnabled = isChecked
                fragment.binding!!.label1.text =
                    if (!isChecked) "∞" else "${fragment.binding!!.slider1.progress + 1}s"
            }
        }
    }
}
