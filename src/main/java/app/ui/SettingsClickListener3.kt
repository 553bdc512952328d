/*
 * Click listener whose mode picks its action. In mode 0, the clicked index is stored as
 * decoReplaceSlot on the SettingsFragment before the image picker opens. In mode 1, the index
 * becomes the start or end color of a ColorSettingsFragment, depending on its selectedMode. Both
 * colors are then saved and the previews redrawn.
 */
package app.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.norrador.supertool.fragments.SettingsFragment

/**
 * Click action chosen by mode. Mode 0 opens an image picker for SettingsFragment, and 1 sets a
 * color index on ColorSettingsFragment.
 */
class SettingsClickListener3 : View.OnClickListener {
    val mode: Int
    val index: Int
    val target: Any

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val fragment = target as SettingsFragment
                fragment.decoReplaceSlot = index
                val mimeTypes = arrayOf("image/*")
                fragment.decoPickerLauncher.launch(mimeTypes)
            }
            1 -> {
                val picker = target as ColorSettingsFragment
                // Any other selectedMode changes no color, but the colors are still saved and the
                // previews refreshed.
                when (picker.selectedMode) {
                    "debut" -> picker.debutColor = index
                    "fin" -> picker.finColor = index
                }
                // Both colors are written on every click, so the stored pair always matches the
                // fragment's fields.
                picker.requireContext().getSharedPreferences("sovibre_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("color_debut", picker.debutColor)
                    .putInt("color_fin", picker.finColor)
                    .apply()
                picker.refreshPreviews()
            }
        }
    }

    /**
     * mode must be 0 or 1.
     */
    constructor(fragment: Fragment, index: Int, mode: Int) {
        this.mode = mode
        this.target = fragment
        this.index = index
    }
}
