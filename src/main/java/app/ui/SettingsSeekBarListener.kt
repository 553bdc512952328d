/*
 * Ties one settings seek bar to one preference, chosen by mode. Each progress change updates that
 * bar's label, stores the value, and then either restyles the preview or notifies the tombola
 * fragment. When a drag ends, the text size, halo and outline modes push the current style through
 * ProjectorManager. Modes 0 to 9 are handled explicitly, and any other mode drives the name
 * outline width.
 */
package app.ui

import android.widget.SeekBar
import app.background.Utils
import app.importer.ProjectorManager
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

class SettingsSeekBarListener(private val fragment: SettingsFragment, private val mode: Int) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(sb: SeekBar?, progress: Int, fromUser: Boolean) {
        when (mode) {
            0 -> {
                // Durations start at 1 s, so progress 0 saves 1 and progress 4 saves 5.
                val seconds = progress + 1
                fragment.binding.label11.text = "${seconds}s"
                val context = fragment.requireContext()
                Utils.saveIntPref(context, "spin_duration", Utils.editPrefs(context, context, "context"), seconds)
            }
            1 -> {
                val seconds = progress + 1
                fragment.binding.label1.text = "${seconds}s"
                val context = fragment.requireContext()
                Utils.saveIntPref(context, "bg3_duration", Utils.editPrefs(context, context, "ctx"), seconds)
            }
            2 -> {
                // Number size is offset by 24, so progress 0 gives 24sp and progress 10 gives
                // 34sp.
                val value = progress + 24
                fragment.binding.label9.text = "${value}sp"
                Prefs.setNumberSize(fragment.requireContext(), value)
            }
            3 -> {
                // Name size is offset by 20, so progress 0 gives 20sp.
                val value = progress + 20
                fragment.binding.label6.text = "${value}sp"
                Prefs.setNameSize(fragment.requireContext(), value)
            }
            4 -> {
                // Progress p maps linearly to 0.5 + p/100 × 3.5. Progress 0 gives 0.5, 20 gives
                // 1.2 and 100 gives 4.0.
                val factor = 0.5f + (progress / 100f) * 3.5f
                fragment.binding.label14.text = "×${String.format("%.1f", factor)}"
                // Only user drags save and notify, so a setProgress call from code updates the
                // label without writing the preference.
                if (fromUser) {
                    Prefs.setKeyedFloatValue(fragment.requireContext(), "pos_sc_wheel", factor)
                    (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
                }
            }
            5 -> {
                // Wheel outline and halo widths are stored in px under a scoped key. The tombola
                // fragment is notified on every change, whether or not the user made it.
                fragment.binding.label13.text = "${progress}px"
                val context = fragment.requireContext()
                Utils.editPrefs(context, context, "ctx").putInt(Prefs.buildScopedKey(context, "wheel_outline_width"), progress).apply()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }
            6 -> {
                fragment.binding.label12.text = "${progress}px"
                val context = fragment.requireContext()
                Utils.editPrefs(context, context, "ctx").putInt(Prefs.buildScopedKey(context, "wheel_halo_width"), progress).apply()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }
            7 -> {
                fragment.binding.label7.text = "${progress}"
                val context = fragment.requireContext()
                // Halo and outline widths restyle the preview at once, but reach the projector
                // only when the drag ends.
                Prefs.getPrefs(context).edit().putInt(Prefs.buildScopedKey(context, "number_halo_width"), progress).apply()
                fragment.applyNumberStyle()
            }
            8 -> {
                fragment.binding.label4.text = "${progress}"
                val context = fragment.requireContext()
                Prefs.getPrefs(context).edit().putInt(Prefs.buildScopedKey(context, "name_halo_width"), progress).apply()
                fragment.applyNameStyle()
            }
            9 -> {
                val value = if (progress == 0) "0" else "$progress"
                fragment.binding.label8.text = value
                val context = fragment.requireContext()
                Prefs.getPrefs(context).edit().putInt(Prefs.buildScopedKey(context, "number_outline_width"), progress).apply()
                fragment.applyNumberStyle()
            }
            else -> {
                val value = if (progress == 0) "0" else "$progress"
                fragment.binding.label5.text = value
                val context = fragment.requireContext()
                Prefs.getPrefs(context).edit().putInt(Prefs.buildScopedKey(context, "name_outline_width"), progress).apply()
                fragment.applyNameStyle()
            }
        }
    }

    override fun onStartTrackingTouch(sb: SeekBar?) {
    }

    /**
     * Pushes the style once per drag instead of on every progress step. Duration modes 0 and 1 and
     * wheel modes 4 to 6 push nothing here.
     */
    override fun onStopTrackingTouch(sb: SeekBar?) {
        when (mode) {

            0 -> { }
            1 -> {  }
            2 -> {
                ProjectorManager.pushStyle(fragment.requireContext())
            }
            3 -> {
                ProjectorManager.pushStyle(fragment.requireContext())
            }
            7 -> {
                ProjectorManager.pushStyle(fragment.requireContext())
            }

            4, 5, 6 ->
            {  }
            8 -> {
                ProjectorManager.pushStyle(fragment.requireContext())
            }
            9 -> {
                ProjectorManager.pushStyle(fragment.requireContext())
            }

            else -> {
                ProjectorManager.pushStyle(fragment.requireContext())
            }
        }
    }
}
