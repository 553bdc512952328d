package app.ui

import android.view.View
import app.background.checkedPrefsEditor
import app.background.deleteFile
import app.background.prefsEditor
import app.background.putIntPref
import app.background.putStringPref
import app.importer.ProjectorManager
import com.bumptech.glide.d
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.fragments.TombolaFragment

/**
 * Reset actions chosen by id: 0–2 set up preview listeners, 3 and 4 reset styling and logo
 * preferences, 5 and 6 clear items and backgrounds, 7 and above reset layout positions.
 */
class OptionCallback(private val fragment: SettingsFragment, private val id: Int) : Function0<Unit> {
    override fun invoke() {
        when (id) {
            0 -> fragment.setupPreviewListeners()
            1 -> fragment.setupPreviewListeners()
            2 -> fragment.setupPreviewListeners()
            3 -> {
                val context = fragment.requireContext()
                d.setNumberSize(context, 76)
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "number_color")).apply()
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "number_outline_color")).apply()
                putIntPref(context, "number_outline_width", d.getPrefs(context).edit(), 2)
                prefsEditor(context, context, "ctx").remove(d.buildScopedKey(context, "number_halo_color")).apply()
                putIntPref(context, "number_halo_width", d.getPrefs(context).edit(), 10)
                d.setShowNumberDisplay(context, true)
                d.setNameSize(context, 60)
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "name_color")).apply()
                d.resetNameOutlineColor(context)
                putIntPref(context, "name_outline_width", prefsEditor(context, context, "ctx"), 2)
                prefsEditor(context, context, "ctx").remove(d.buildScopedKey(context, "name_halo_color")).apply()
                putIntPref(context, "name_halo_width", d.getPrefs(context).edit(), 10)
                d.setShowNameDisplay(context, true)
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "spin_btn_color")).apply()
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "stop_btn_color")).apply()
                putStringPref(context, "spin_btn_text", d.getPrefs(context).edit(), "")
                d.getPrefs(context).edit().putString(d.buildScopedKey(context, "stop_btn_text"), "").apply()
                d.setTirageLogoOn(context, true)
                checkedPrefsEditor(context, "ctx", "center", "align", context).putString("logo_halign", "center").apply()
                // The background image file is deleted only when a path is stored; an empty path
                // means there is no file.
                val stringPref = d.getPrefs(context).getString(d.buildScopedKey(context, "tirage_bg_image"), "") ?: ""
                if (stringPref.length > 0) { deleteFile(stringPref) }
                d.setTirageBgImage(context, "")
                d.setTirageBgScale(context, 1.0f)
                d.getPrefs(context).edit().putFloat(d.buildScopedKey(context, "tirage_bg_tx"), 0.0f).apply()
                prefsEditor(context, context, "ctx").putFloat(d.buildScopedKey(context, "tirage_bg_ty"), 0.0f).apply()
                prefsEditor(context, context, "ctx").remove(d.buildScopedKey(context, "wheel_outline_width")).apply()
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "wheel_outline_color")).apply()
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "wheel_halo_width")).apply()
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "wheel_halo_color")).apply()
            }
            4 -> {
                val context = fragment.requireContext()
                val logoPath = d.getLogoCommonPath(context)
                // The logo file is deleted only when a path is stored, before the related
                // preferences are overwritten.
                if (logoPath.isNotEmpty()) deleteFile(logoPath)
                d.setLogoCommonPath(context, "")
                d.setLogoCommonOn(context, true)
                d.getPrefs(context).edit().remove(d.buildScopedKey(context, "logo_common_size")).apply()
                putIntPref(context, "logo_common_position", d.getPrefs(context).edit(), 1)
                d.getPrefs(context).edit().putInt("logo_web_position", 7).apply()
                d.setTirageLogoOn(context, true)
                d.setProjLogoUrl(context, "")
                // binding!! throws if the settings view is already destroyed when this runs.
                fragment.binding!!.logoUrlInput.setText("")
                fragment.binding!!.logoPreview.visibility = View.GONE
                fragment.refreshBackgroundPreview()
                // Called last, so the pushed style reflects every preference written above.
                ProjectorManager.pushStyle(context)
            }
            5 -> fragment.clearDecoItems()
            6 -> fragment.resetBackgrounds()
            7 -> {
                val context = fragment.requireContext()
                d.getPrefs(context).edit().putBoolean("drag_enabled", false).apply()
                d.resetPositions(context, 0)
                // Zero translations are stored before the activity restore call and the layout
                // refresh below.
                d.getPrefs(context).edit()
                    .putFloat("info_bar_tx", 0f)
                    .putFloat("info_bar_ty", 0f)
                    .apply()
                (fragment.activity as? TombolaActivity)?.restoreInfoBarTranslation()
                // Searches sibling fragments and one level of their children; only the first
                // tombola fragment is refreshed, and none found is a no-op.
                fragment.parentFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<TombolaFragment>()
                    .firstOrNull()?.applyLayoutPositions()
            }
            8 -> {
                val context = fragment.requireContext()
                d.resetPositions(context, 1)
                // Offsets are stored in pixels: at density 2.0, the number ty is -300 px and the
                // wheel draw offset is 100 px.
                val dp = fragment.resources.displayMetrics.density
                // All position values go through one editor and a single apply, before the layout
                // refresh reads them.
                // Mode 1 keys carry the list prefix, as buildScopedKey builds them.
                val m1 = "l_${d.getActiveListId(context) ?: "legacy"}_m1_"
                val prefs = context.getSharedPreferences("supertool_prefs", 0).edit()
                prefs.putFloat("${m1}pos_sc_number", 1.0f)
                prefs.putFloat("${m1}pos_tx_number", 0.0f)
                prefs.putFloat("${m1}pos_ty_number", -150.0f * dp)
                prefs.putFloat("${m1}pos_sc_name", 1.0f)
                prefs.putFloat("${m1}pos_tx_name", 0.0f)
                prefs.putFloat("${m1}pos_ty_name", -215.0f * dp)
                prefs.putFloat("${m1}pos_ty_btn", 150.0f * dp)
                prefs.putFloat("${m1}pos_tx_btn", 0.0f)
                prefs.putFloat("${m1}pos_sc_wheel", 1.3f)
                prefs.putFloat("${m1}pos_tx_wheel", 0.0f)
                prefs.putFloat("${m1}pos_drawoffset_wheel", 50.0f * dp)
                prefs.putFloat("${m1}pos_sc_logo", 1.0f)
                prefs.putFloat("${m1}pos_tx_logo", 0.0f)
                prefs.putFloat("${m1}pos_ty_logo", 0.0f)
                prefs.apply()
                fragment.parentFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<TombolaFragment>()
                    .firstOrNull()?.applyLayoutPositions()
            }
            else -> {
                val context = fragment.requireContext()
                d.resetPositions(context, 2)
                fragment.parentFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<TombolaFragment>()
                    .firstOrNull()?.applyLayoutPositions()
            }
        }
    }
}
