/*
 * Saves the choice as soon as a toggle group checks a button. Kind 0 stores the draw mode and
 * syncs the flags tied to it, kind 1 stores the logo's horizontal alignment, and any other kind
 * stores and applies the app theme. Every branch ignores uncheck events, so only the newly checked
 * button in a group causes a write. Kind 0 then refreshes the settings UI and notifies the
 * activity.
 */
package app.ui

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

import app.background.HomeSettingsSheet
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import com.google.android.material.button.MaterialButtonToggleGroup
import com.norrador.supertool.utils.Prefs

/**
 * Handles real-time setting changes in all settings panels.
 */
class SettingsCheckedListener(val fragment: Fragment, val kind: Int) :
    MaterialButtonToggleGroup.OnButtonCheckedListener {

    override fun onButtonChecked(
        group: MaterialButtonToggleGroup, checkedId: Int, isChecked: Boolean
    ) {
        // Kinds 0 and 1 need a SettingsFragment and any other kind needs a HomeSettingsSheet; a
        // mismatched fragment throws ClassCastException.
        when (kind) {
            0 -> {
                val fragment = this.fragment as SettingsFragment
                if (isChecked) {
                    // An unknown button id returns without saving or refreshing. Example:
                    // btnModeTombola stores 2 under the global draw_mode key.
                    val mode = when (checkedId) {
                        R.id.btnModeTirage -> 0
                        R.id.btnModeTirageFirst -> 1
                        R.id.btnModeTombola -> 2
                        else -> return
                    }

                    val context = fragment.requireContext()
                    Prefs.getPrefs(context)
                        .edit()
                        .putInt(Prefs.buildGlobalKey(context, "draw_mode"), mode)
                        .apply()

                    // Sync the mode-dependent flags
                    when (mode) {
                        0 -> {
                            Prefs.setAutoStrike(context, true)
                        }

                        1 -> {
                            Prefs.setAutoStrike(context, false)
                        }

                        2 -> {
                            Prefs.setAutoStrike(context, true)
                            Prefs.setKeepResultDisplay(context, true)
                        }
                    }

                    // Update the local toggles and the TombolaFragment
                    fragment.refreshSettingsUi()
                    (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
                }
            }

            1 -> {
                val fragment = this.fragment as SettingsFragment
                if (isChecked) {
                    // An unknown id falls back to "left" and is still saved, unlike the draw mode
                    // branch, which returns.
                    val alignment = when (checkedId) {
                        R.id.btnAlignLeft -> "left"
                        R.id.btnAlignCenter -> "center"
                        R.id.btnAlignRight -> "right"
                        else -> "left"
                    }
                    // Save immediately
                    fragment.requireContext()
                        .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                        .edit()
                        .putString("logo_halign", alignment)
                        .apply()
                }
            }

            else -> {
                val sheet = this.fragment as HomeSettingsSheet
                if (isChecked) {
                    // Any id other than the light and dark chips saves -1.
                    val themeMode = when (checkedId) {
                        R.id.chipLight -> 1
                        R.id.chipDark -> 2
                        else -> -1
                    }

                    sheet.requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                        .edit()
                        .putInt("theme_mode", themeMode)
                        .apply()

                    // Applies the theme at once: 1 maps to light, 2 to dark, and anything else
                    // follows the system.
                    AppCompatDelegate.setDefaultNightMode(
                        when (themeMode) {
                            1 -> AppCompatDelegate.MODE_NIGHT_NO
                            2 -> AppCompatDelegate.MODE_NIGHT_YES
                            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                        }
                    )
                }
            }
        }
    }
}
