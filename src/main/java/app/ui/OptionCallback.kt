/*
 * Maps an integer id, fixed at construction, to one reset or refresh action on a settings
 * fragment, run when invoked with no arguments. Ids 3 and 4 rewrite or remove many preference keys
 * through Prefs and helper editors. Before clearing a stored image or logo path, they delete the
 * file it names, and id 4 then refreshes the fragment's logo views and pushes the style to the
 * projector manager. Ids 7 and above reset layout positions for a mode. They then look for the
 * first TombolaFragment among the parent manager's fragments and their children so it can reapply
 * positions.
 */
package app.ui

import android.content.Context
import android.view.View
import app.background.checkedPrefsEditor
import app.background.deleteFile
import app.background.prefsEditor
import app.background.putIntPref
import app.background.putStringPref
import app.importer.ProjectorManager
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.fragments.TombolaFragment

/**
 * Reset actions chosen by id: 0–2 refresh after a sheet closes, 3 and 4 reset styling and logo
 * preferences, 5 and 6 clear items and backgrounds, 7 and above reset layout positions.
 */
class OptionCallback(private val fragment: SettingsFragment, private val id: Int) : Function0<Unit> {
    /**
     * Any id not matched below, including negative values and values above 8, falls into the else
     * branch and resets mode 2 positions.
     */
    override fun invoke() {
        when (id) {
            // These three ids make the same call, so which of them a caller passes makes no
            // difference here.
            0 -> fragment.onBackgroundSheetClosed()
            1 -> fragment.onBackgroundSheetClosed()
            2 -> fragment.onBackgroundSheetClosed()
            3 -> {
                // requireContext throws if the fragment is detached, so this branch must run while
                // it is attached.
                val context = fragment.requireContext()
                // Number styling is reset: size 76, colors removed so later reads get whatever
                // default the reader supplies, outline width 2, halo width 10.
                Prefs.setNumberSize(context, 76)
                // Each removal uses its own editor and apply, so the keys are written one at a
                // time, not as one batch.
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "number_color")).apply()
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "number_outline_color")).apply()
                putIntPref(context, "number_outline_width", Prefs.getPrefs(context).edit(), 2)
                prefsEditor(context, context, "ctx").remove(Prefs.buildScopedKey(context, "number_halo_color")).apply()
                putIntPref(context, "number_halo_width", Prefs.getPrefs(context).edit(), 10)
                Prefs.setShowNumberDisplay(context, true)
                // Name styling follows the number block: size 60, colors cleared, outline width 2,
                // halo width 10, display shown.
                Prefs.setNameSize(context, 60)
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "name_color")).apply()
                Prefs.resetNameOutlineColor(context)
                putIntPref(context, "name_outline_width", prefsEditor(context, context, "ctx"), 2)
                prefsEditor(context, context, "ctx").remove(Prefs.buildScopedKey(context, "name_halo_color")).apply()
                putIntPref(context, "name_halo_width", Prefs.getPrefs(context).edit(), 10)
                Prefs.setShowNameDisplay(context, true)
                // Button colors are removed, while the button texts are overwritten with a stored
                // value instead of being removed.
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "spin_btn_color")).apply()
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "stop_btn_color")).apply()
                putStringPref(context, "spin_btn_text", Prefs.getPrefs(context).edit(), "")
                Prefs.getPrefs(context).edit().putString(Prefs.buildScopedKey(context, "stop_btn_text"), "").apply()
                Prefs.setTirageLogoOn(context, true)
                // logo_halign is written as a plain key, without going through buildScopedKey like
                // most keys in this branch.
                checkedPrefsEditor(context, "ctx", "center", "align", context).putString("logo_halign", "center").apply()
                // The path is read before it is cleared so its file can be deleted; a missing or
                // null value becomes an empty string and nothing is deleted.
                val bgImagePath = Prefs.getPrefs(context).getString(Prefs.buildScopedKey(context, "tirage_bg_image"), "") ?: ""
                if (bgImagePath.length > 0) { deleteFile(bgImagePath) }
                Prefs.setTirageBgImage(context, "")
                // The background transform goes back to scale 1.0 with zero translation on both
                // axes.
                Prefs.setTirageBgScale(context, 1.0f)
                Prefs.getPrefs(context).edit().putFloat(Prefs.buildScopedKey(context, "tirage_bg_tx"), 0.0f).apply()
                prefsEditor(context, context, "ctx").putFloat(Prefs.buildScopedKey(context, "tirage_bg_ty"), 0.0f).apply()
                // Wheel outline and halo keys are removed outright, unlike the number and name
                // widths, which get explicit values.
                prefsEditor(context, context, "ctx").remove(Prefs.buildScopedKey(context, "wheel_outline_width")).apply()
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "wheel_outline_color")).apply()
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "wheel_halo_width")).apply()
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "wheel_halo_color")).apply()
            }
            4 -> {
                val context = fragment.requireContext()
                // Same order as the background image: read the path, delete that file if one is
                // set, then clear the stored path.
                val logoPath = Prefs.getLogoCommonPath(context)
                if (logoPath.isNotEmpty()) deleteFile(logoPath)
                Prefs.setLogoCommonPath(context, "")
                Prefs.setLogoCommonOn(context, true)
                // Logo size is removed, the common position becomes 1 and the web position 7, the
                // latter under an unscoped key.
                Prefs.getPrefs(context).edit().remove(Prefs.buildScopedKey(context, "logo_common_size")).apply()
                putIntPref(context, "logo_common_position", Prefs.getPrefs(context).edit(), 1)
                Prefs.getPrefs(context).edit().putInt("logo_web_position", 7).apply()
                Prefs.setTirageLogoOn(context, true)
                Prefs.setProjLogoUrl(context, "")
                // binding!! throws if the fragment's view binding is null, so this needs the view
                // to exist; the input and preview are cleared to match the reset prefs.
                fragment.binding!!.logoUrlInput.setText("")
                fragment.binding!!.logoPreview.visibility = View.GONE
                fragment.refreshBackgroundPreview()
                // apply updates the in-memory prefs at once, so the style pushed here already
                // reflects every value written above.
                ProjectorManager.pushStyle(context)
            }
            5 -> fragment.clearDecoItems()
            6 -> fragment.resetBackgrounds()
            7 -> {
                val context = fragment.requireContext()
                // Dragging is turned off and mode 0 positions are reset, then the info bar
                // translation is zeroed in one batch.
                Prefs.getPrefs(context).edit().putBoolean("drag_enabled", false).apply()
                Prefs.resetPositions(context, 0)
                Prefs.getPrefs(context).edit()
                    .putFloat("info_bar_tx", 0f)
                    .putFloat("info_bar_ty", 0f)
                    .apply()
                (fragment.activity as? TombolaActivity)?.restoreInfoBarTranslation()
                // The tombola fragment may sit directly in the parent manager or one level down in
                // a child manager, so both levels are searched; if none is found, nothing is
                // reapplied.
                fragment.parentFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<TombolaFragment>()
                    .firstOrNull()?.applyLayoutPositions()
            }
            8 -> {
                val context = fragment.requireContext()
                Prefs.resetPositions(context, 1)
                // Density turns dp offsets into pixels: at density 2.0 the number sits at -300,
                // the name at -430, the button at 300 and the wheel draw offset at 100.
                val dp = fragment.resources.displayMetrics.density
                // All position values go through one editor and a single apply, before the layout
                // refresh reads them.
                // Mode 1 keys carry the list prefix, as buildScopedKey builds them.
                val prefix = "l_${Prefs.getActiveListId(context) ?: "legacy"}_m1_"
                // These writes go straight to the supertool_prefs file, not through
                // Prefs.getPrefs.
                val editor = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                editor.putFloat("${prefix}pos_sc_number", 1.0f)
                editor.putFloat("${prefix}pos_tx_number", 0.0f)
                editor.putFloat("${prefix}pos_ty_number", -150.0f * dp)
                editor.putFloat("${prefix}pos_sc_name", 1.0f)
                editor.putFloat("${prefix}pos_tx_name", 0.0f)
                editor.putFloat("${prefix}pos_ty_name", -215.0f * dp)
                editor.putFloat("${prefix}pos_ty_btn", 150.0f * dp)
                editor.putFloat("${prefix}pos_tx_btn", 0.0f)
                // The wheel gets scale 1.3 and a drawoffset key where the other elements get a
                // pos_ty key.
                editor.putFloat("${prefix}pos_sc_wheel", 1.3f)
                editor.putFloat("${prefix}pos_tx_wheel", 0.0f)
                editor.putFloat("${prefix}pos_drawoffset_wheel", 50.0f * dp)
                editor.putFloat("${prefix}pos_sc_logo", 1.0f)
                editor.putFloat("${prefix}pos_tx_logo", 0.0f)
                editor.putFloat("${prefix}pos_ty_logo", 0.0f)
                editor.apply()
                // Same one-level-deep lookup as in id 7, run only after the batch above has been
                // applied.
                fragment.parentFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<TombolaFragment>()
                    .firstOrNull()?.applyLayoutPositions()
            }
            else -> {
                val context = fragment.requireContext()
                // Mode 2 relies on resetPositions alone, with no explicit values written
                // afterwards.
                Prefs.resetPositions(context, 2)
                fragment.parentFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<TombolaFragment>()
                    .firstOrNull()?.applyLayoutPositions()
            }
        }
    }
}
