package app.ui

import android.view.View
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.fragments.SettingsFragment

/**
 * Opens the font choice dialog for the name (kind 0) or the number (other kinds), starting from the
 * currently saved font.
 */
class FontPickerClickListener(val fragment: SettingsFragment, val fontEntries: MutableList<Pair<String, String>>, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 0 starts from the value of Prefs.getNameFont and passes 0 to the callback. Every other kind uses
        // Prefs.getNumberFont and passes 1.
        when (kind) {
            0 -> {
                val current = Prefs.getNameFont(fragment.requireContext())
                SettingsFragment.showFontDialog(fragment, fontEntries, current, FontSelectCallback(fragment, fontEntries, 0))
            }
            else -> {
                val current = Prefs.getNumberFont(fragment.requireContext())
                SettingsFragment.showFontDialog(fragment, fontEntries, current, FontSelectCallback(fragment, fontEntries, 1))
            }
        }
    }
}
