/*
 * Routes every click on the settings screen through one listener, where the integer action fixed
 * at construction selects a branch in onClick. Reset branches delete preference keys built with
 * Prefs.buildScopedKey. They then push the resulting values back into the fragment's bound widgets
 * and previews, and ask the host activity, when it is a TombolaActivity, to notify its tombola
 * fragment. Picker branches hand off to the fragment's color picker or its document launchers, and
 * the background entries open a BackgroundSheet with a screen number. The fragment must be
 * attached and hold a live binding when a click arrives, since many branches call requireContext()
 * or dereference binding!!.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.background.BackgroundSheet
import app.background.Utils
import app.importer.PrefsBackup
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment

/**
 * Chaque action du menu Réglages a son propre case.
 */
class SettingsClickListener(val fragment: SettingsFragment, val action: Int) : View.OnClickListener {

    /**
     * Only the color-picker branches use the clicked view, as the picker's anchor, so they need it
     * to be non-null. Every other branch depends only on the action chosen at construction.
     */
    override fun onClick(view: View?) {
        when (action) {

            // updatingCodeFields is true while the four code fields are emptied and goes back to
            // false before focus returns to the first field and updateCodeBorders runs. Anything
            // that reads the flag during the clears sees it raised.
            CODE_CLEAR -> fragment.apply {
                updatingCodeFields = true
                listOf(binding!!.inputEdit4,binding!!.inputEdit5,binding!!.inputEdit6,binding!!.inputEdit7).forEach { it.setText("") }
                updatingCodeFields = false
                binding!!.inputEdit4.requestFocus()
                updateCodeBorders()
            }

            WEB_CLEAR -> fragment.apply {
                binding!!.inputField1.setText("")
                setWebLogo("")
            }

            WEB_PASTE -> fragment.apply {
                val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Takes only the first clip item, coerced to text and trimmed. A missing clip, a
                // missing item or whitespace-only text yields an empty string, and then the branch
                // changes nothing, so the current address and logo stay as they were.
                val url = cm.primaryClip?.getItemAt(0)?.coerceToText(requireContext())?.toString()?.trim() ?: ""
                if (url.isNotEmpty()) { binding!!.inputField1.setText(url); binding!!.inputField1.clearFocus(); setWebLogo(url) }
            }

            // The number color is removed from the Prefs.getPrefs file, and size, gravity, font,
            // outline and halo keys from supertool_prefs. Later reads then fall back to whatever
            // defaults the Prefs getters supply.
            NUMBER_RESET -> {
                val ctx = fragment.requireContext()
                Prefs.getPrefs(ctx).edit()
                    .remove(Prefs.buildScopedKey(ctx,"number_color"))
                    .apply()
                val ui = ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                ui.edit()
                    .remove(Prefs.buildScopedKey(ctx,"number_size"))
                    .remove(Prefs.buildScopedKey(ctx,"number_gravity"))
                    .remove(Prefs.buildScopedKey(ctx,"number_font"))
                    .remove(Prefs.buildScopedKey(ctx,"number_outline_color"))
                    .remove(Prefs.buildScopedKey(ctx,"number_outline_width"))
                    .remove(Prefs.buildScopedKey(ctx,"number_halo_color"))
                    .remove(Prefs.buildScopedKey(ctx,"number_halo_width"))
                    .apply()
                Prefs.setShowNumberDisplay(ctx, true)
                // Display is forced back on both in storage and on switch19. The outline and halo
                // widths are read back through the getters after the removals, so the sliders and
                // labels show the getters' defaults rather than hard-coded numbers.
                fragment.binding!!.apply {
                    switch19.isChecked = true
                    val outlineWidth = Prefs.getNumberOutlineWidth(ctx); slider7.progress = outlineWidth; label8.text = outlineWidth.toString()
                    val haloWidth = Prefs.getNumberHaloWidth(ctx); slider6.progress = haloWidth; label7.text = haloWidth.toString()
                }
                
                // The UI refresh, listener setup, previews and applyNumberStyle run after the
                // edits so each of them reads the cleared values. SharedPreferences.apply()
                // updates the in-memory map at once even though the disk write is asynchronous.
                fragment.refreshSettingsUi(); fragment.setupTextListeners()
                fragment.updateNumberColorPreview(); fragment.updateNumberOutlinePreview()
                
                fragment.updateNumberHaloPreview(); fragment.applyNumberStyle()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }

            // Follows the number reset for the name. Color, size, outline width, halo, gravity and
            // font keys are removed across several editors, and the outline color goes through
            // resetNameOutlineColor. switch17 and the width sliders are re-synced from the getters
            // before the name previews and style are reapplied.
            NAME_RESET -> {
                val ctx = fragment.requireContext()
                Prefs.getPrefs(ctx).edit()
                    .remove(Prefs.buildScopedKey(ctx,"name_color"))
                    .apply()
                ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                    .remove(Prefs.buildScopedKey(ctx,"name_size"))
                    .apply()
                Prefs.resetNameOutlineColor(ctx)
                Utils.editPrefs(ctx, ctx, "ctx").remove(Prefs.buildScopedKey(ctx,"name_outline_width")).apply()
                Prefs.getPrefs(ctx).edit().remove(Prefs.buildScopedKey(ctx,"name_halo_color")).apply()
                Prefs.getPrefs(ctx).edit().remove(Prefs.buildScopedKey(ctx,"name_halo_width")).apply()
                ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().remove(Prefs.buildScopedKey(ctx,"name_gravity")).apply()
                ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().remove(Prefs.buildScopedKey(ctx,"name_font")).apply()
                Prefs.setShowNameDisplay(ctx, true)
                fragment.binding!!.apply {
                    switch17.isChecked = true
                    val outlineWidth = Prefs.getNameOutlineWidth(ctx); slider4.progress = outlineWidth; label5.text = outlineWidth.toString()
                    val haloWidth = Prefs.getNameHaloWidth(ctx); slider3.progress = haloWidth; label4.text = haloWidth.toString()
                }
                
                fragment.refreshSettingsUi(); fragment.setupTextListeners()
                fragment.updateNameColorPreview(); fragment.updateNameOutlinePreview()
                
                fragment.updateNameHaloPreview(); fragment.applyNameStyle()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }

            // Removes both button colors and passes an empty string for both button texts to
            // putStringPref. It then empties inputEdit2 and inputEdit3 so the fields match the
            // stored text before the color and label previews are redrawn.
            BTN_RESET -> {
                val ctx = fragment.requireContext()
                Prefs.getPrefs(ctx).edit().remove(Prefs.buildScopedKey(ctx,"spin_btn_color")).apply()
                Prefs.getPrefs(ctx).edit().remove(Prefs.buildScopedKey(ctx,"stop_btn_color")).apply()
                Utils.putStringPref(ctx,"spin_btn_text",Prefs.getPrefs(ctx).edit(),"")
                Utils.putStringPref(ctx,"stop_btn_text", Utils.prefsEditor(ctx, "ctx", "", "t", ctx),"")
                fragment.binding!!.apply { inputEdit2.setText(""); inputEdit3.setText("") }
                fragment.updateSpinButtonColorPreview(); fragment.updateStopButtonColorPreview()
                fragment.updateSpinButtonPreview(); fragment.updateStopButtonPreview()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }

            // Clears the spin timing, stop mode, auto-spin, vibration, result display and bg3 keys
            // in one editor commit on supertool_prefs. auto_strike alone is built with
            // buildGlobalKey rather than buildScopedKey. Only refreshSettingsUi follows; no
            // preview is redrawn.
            SPIN_RESET -> {
                val ctx = fragment.requireContext()
                ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                    .remove(Prefs.buildScopedKey(ctx,"spin_duration"))
                    .remove(Prefs.buildScopedKey(ctx,"spin_unlimited"))
                    .remove(Prefs.buildScopedKey(ctx,"spin_manual_stop"))
                    .remove(Prefs.buildScopedKey(ctx,"spin_show_names"))
                    .remove(Prefs.buildScopedKey(ctx,"auto_spin_enabled"))
                    .remove(Prefs.buildScopedKey(ctx,"auto_spin_delay_sec"))
                    .remove(Prefs.buildScopedKey(ctx,"spin_vibration_enabled"))
                    .remove(Prefs.buildScopedKey(ctx,"result_vibration_enabled"))
                    .remove(Prefs.buildGlobalKey(ctx,"auto_strike"))
                    .remove(Prefs.buildScopedKey(ctx,"keep_result_display"))
                    .remove(Prefs.buildScopedKey(ctx,"bg3_duration"))
                    .remove(Prefs.buildScopedKey(ctx,"bg3_unlimited"))
                    .apply()
                fragment.refreshSettingsUi()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
            }

            // Every color branch passes the clicked view with view!!, so it requires onClick to
            // receive a non-null view. Each branch differs only in the ColorTarget handed to
            // showColorPicker.
            WHEEL_OUTLINE_COLOR       -> { fragment.showColorPicker(view!!, ColorTarget.WHEEL_OUTLINE_COLOR) }

            // Opens the fragment's logo launcher limited to image MIME types. The chosen document
            // is handled by the callback registered with logoPickerLauncher, not here.
            WHEEL_IMAGE         -> { fragment.logoPickerLauncher.launch(arrayOf("image/*")) }
            WHEEL_HALO_COLOR       -> { fragment.showColorPicker(view!!, ColorTarget.WHEEL_HALO_COLOR) }

            WHEEL_POS_RESET    -> {
                val ctx=fragment.requireContext(); val density=fragment.resources.displayMetrics.density
                // The position offsets are in dp scaled by density. At density 2 the number's y is
                // -300 px, the name's -430, the button's 250 and the wheel draw offset 100.
                // Mode 1 keys carry the list prefix, as buildScopedKey builds them.
                val m1 = "l_${Prefs.getActiveListId(ctx) ?: "legacy"}_m1_"
                // Unlike the other resets, most wheel-screen positions are written back as
                // explicit values instead of being removed, all in one commit. Scales become 1,
                // horizontal offsets 0 and number size 100, and the logo goes back to the origin.
                // Only pos_sc_wheel is removed and left to its getter's default.
                ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                    .putFloat("${m1}pos_sc_number",1f).putFloat("${m1}pos_tx_number",0f).putFloat("${m1}pos_ty_number",-150f*density)
                    .putInt("${m1}number_size",100)
                    .putFloat("${m1}pos_sc_name",1f)  .putFloat("${m1}pos_tx_name",0f)  .putFloat("${m1}pos_ty_name",-215f*density)
                    .putFloat("${m1}pos_ty_btn",125f*density).putFloat("${m1}pos_tx_btn",0f)
                .remove(Prefs.buildScopedKey(ctx,"pos_sc_wheel"))
                    .putFloat("${m1}pos_tx_wheel",0f)   .putFloat("${m1}pos_drawoffset_wheel",50f*density)
                    .putFloat("${m1}pos_tx_logo",0f)    .putFloat("${m1}pos_ty_logo",0f).putFloat("${m1}pos_sc_logo",1f).apply()
                // Outline and halo width and color are removed in separate commits after the
                // position commit, before the tombola fragment is notified.
                Utils.editPrefs(ctx, ctx, "ctx")
                    .remove(Prefs.buildScopedKey(ctx,"wheel_outline_width"))
                    .apply()
                Prefs.getPrefs(ctx).edit()
                    .remove(Prefs.buildScopedKey(ctx,"wheel_halo_width"))
                    .apply()
                Prefs.getPrefs(ctx).edit()
                    .remove(Prefs.buildScopedKey(ctx,"wheel_outline_color"))
                    .apply()
                Prefs.getPrefs(ctx).edit()
                    .remove(Prefs.buildScopedKey(ctx,"wheel_halo_color"))
                    .apply()
                (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
                // This is the only branch that calls refreshSliders as well as refreshSettingsUi,
                // and here both run after the activity notification rather than before it.
                fragment.refreshSettingsUi(); fragment.refreshSliders()
                Toast.makeText(ctx,"Roue réinitialisée",Toast.LENGTH_SHORT).show()
            }

            // Delegates both the background reset and the redraw to the fragment, then confirms
            // with a short toast. This branch touches no preference key directly.
            BG_RESET -> {
                fragment.resetBackgrounds(); fragment.refreshAll()
                Toast.makeText(fragment.requireContext(),"Fonds écrans réinitialisés",Toast.LENGTH_SHORT).show()
            }

            DECO_CLEAR -> {
                fragment.clearDecoItems()
                Toast.makeText(fragment.requireContext(),"Images déco supprimées",Toast.LENGTH_SHORT).show()
            }

            // Nothing is reset until Confirmer is pressed. At that point each checked box runs its
            // paired OptionCallback, in list order, with codes 3 to 9. Annuler has a null
            // listener, so cancelling runs no callback.
            DESIGN_RESET -> {
                val ctx = fragment.requireContext()
                val density = fragment.resources.displayMetrics.density
                val items = listOf(
                    CheckItem("Design Tirage",    OptionCallback(fragment, 3)),
                    CheckItem("Logo",             OptionCallback(fragment, 4)),
                    CheckItem("Image déco",       OptionCallback(fragment, 5)),
                    CheckItem("Fond d'écran",     OptionCallback(fragment, 6)),
                    CheckItem("Positions · Barre",OptionCallback(fragment, 7)),
                    CheckItem("Positions · Roue", OptionCallback(fragment, 8)),
                    CheckItem("Positions · File", OptionCallback(fragment, 9)),
                )
                // checkViews is mapped from items, so both lists keep the same order and size and
                // the confirm handler can pair them by index i. A new entry in items gets its
                // checkbox automatically.
                val checkViews = items.map { item ->
                    android.widget.CheckBox(ctx).apply {
                        text      = item.label
                        isChecked = true
                        textSize  = 15f
                        // Padding converts dp to pixels with density and truncates. At density 2,
                        // 6 dp gives 12 px above and below each box, and at density 1.5 it gives 9
                        // px.
                        setPadding(0, (6*density).toInt(), 0, (6*density).toInt())
                    }
                }
                val layout = android.widget.LinearLayout(ctx).apply {
                    orientation = android.widget.LinearLayout.VERTICAL
                    // Side padding is 20 dp and vertical padding 12 dp, which is 40 and 24 px at
                    // density 2.
                    setPadding((20*density).toInt(),(12*density).toInt(),(20*density).toInt(),(12*density).toInt())
                    checkViews.forEach { addView(it) }
                }
                // The checkbox column is wrapped in a ScrollView so all seven rows stay reachable
                // when the dialog is shorter than the list.
                androidx.appcompat.app.AlertDialog.Builder(ctx)
                    .setTitle("Remettre par défaut")
                    .setView(android.widget.ScrollView(ctx).apply { addView(layout) })
                    .setPositiveButton("Confirmer") { _,_ ->
                        items.forEachIndexed { i, item ->
                            if (checkViews[i].isChecked) item.action()
                        }
                    }
                    .setNegativeButton("Annuler", null)
                    .show()
            }

            // Any exception from exportToXml or from the label update is caught and shown in a
            // long toast with its message. On success, label2 is made visible and shows the
            // absolute path of the file that exportToXml returned.
            BACKUP_EXPORT -> {
                try {
                    val file     = PrefsBackup.exportToXml(fragment.requireContext())
                    fragment.binding!!.label2.text       = "✓  Sauvegardé : ${file.absolutePath}"
                    fragment.binding!!.label2.visibility = View.VISIBLE
                    Toast.makeText(fragment.requireContext(), "Export sauvegardé !", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(fragment.requireContext(), "Erreur export : ${e.message}", Toast.LENGTH_LONG).show()
                }
            }

            BACKUP_IMPORT -> { fragment.backupPickerLauncher.launch(arrayOf("text/xml","application/xml","*/*")) }

          NUMBER_COLOR         -> { fragment.showColorPicker(view!!, ColorTarget.NUMBER) }
            NAME_COLOR       -> { fragment.showColorPicker(view!!, ColorTarget.NAME) }
            BTN_SPIN         -> { fragment.showColorPicker(view!!, ColorTarget.SPIN_BTN) }
            BTN_STOP         -> { fragment.showColorPicker(view!!, ColorTarget.STOP_BTN) }

          NUMBER_OUTLINE_COLOR     -> { fragment.showColorPicker(view!!, ColorTarget.NUMBER_OUTLINE) }
            NAME_OUTLINE_COLOR   -> { fragment.showColorPicker(view!!, ColorTarget.NAME_OUTLINE) }

            NUMBER_HALO_COLOR       -> { fragment.showColorPicker(view!!, ColorTarget.NUMBER_HALO) }
            NAME_HALO_COLOR         -> { fragment.showColorPicker(view!!, ColorTarget.NAME_HALO) }

         // Unlike DECO_CLEAR, this branch only empties inputField2 and passes an empty string to
         // addDecoImage; clearDecoItems is not called.
         DECO_CLEAR_TEXT      -> { fragment.binding!!.inputField2.setText(""); fragment.addDecoImage("") }
            // Uses the same clip handling as WEB_PASTE. Only a non-empty trimmed first clip item
            // fills inputField2, drops its focus and reaches addDecoImage.
            DECO_PASTE     -> {
                val cm = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val url = cm.primaryClip?.getItemAt(0)?.coerceToText(fragment.requireContext())?.toString()?.trim() ?: ""
                if (url.isNotEmpty()) fragment.apply { binding!!.inputField2.setText(url); binding!!.inputField2.clearFocus(); addDecoImage(url) }
            }

            RADIO_LIBRARY_PICKED -> {
                // decoReplaceSlot is reset to -1 before the launch, so whatever reads it when the
                // image comes back sees -1 rather than a slot left by an earlier pick.
                fragment.decoReplaceSlot = -1
                fragment.decoPickerLauncher.launch(arrayOf("image/*"))
            }
            // BG1, BG2 and the fallback differ only in the screen argument (1, 2, 3) and the
            // OptionCallback code (0, 1, 2). In each, onDismissCallback is assigned right after
            // show is called, under the same tag "BgScreenSheet".
            BG1  -> { BackgroundSheet().apply { arguments = Bundle().apply { putInt("screen", 1) } }.also { it.show(fragment.childFragmentManager,"BgScreenSheet"); it.onDismissCallback = OptionCallback(fragment, 0) } }
            BG2  -> { BackgroundSheet().apply { arguments = Bundle().apply { putInt("screen", 2) } }.also  { it.show(fragment.childFragmentManager,"BgScreenSheet"); it.onDismissCallback = OptionCallback(fragment, 1) } }
            else -> {
                // Any action without its own case lands here and opens the sheet for screen 3.
                // That covers a negative value or anything above 28.
                BackgroundSheet().also { sheet ->
                    sheet.arguments = Bundle().apply { putInt("screen", 3) }
                    sheet.show(fragment.childFragmentManager, "BgScreenSheet")
                    sheet.onDismissCallback = OptionCallback(fragment, 2)
                }
            }
        }
    }

    /**
     * The action codes run from 0 to 28 with no gaps or duplicates. They are private, so code
     * outside this class must pass the raw integers when building the listener.
     */
    companion object {
        private const val CODE_CLEAR = 0
        private const val WEB_CLEAR = 1
        private const val WEB_PASTE = 2
        private const val NUMBER_RESET = 3
        private const val NAME_RESET = 4
        private const val BTN_RESET = 5
        private const val SPIN_RESET = 6
        private const val WHEEL_OUTLINE_COLOR = 7
        private const val WHEEL_IMAGE = 8
        private const val WHEEL_HALO_COLOR = 9
        private const val WHEEL_POS_RESET = 10
        private const val BG_RESET = 11
        private const val DECO_CLEAR = 12
        private const val DESIGN_RESET = 13
        private const val BACKUP_EXPORT = 14
        private const val BACKUP_IMPORT = 15
        private const val NUMBER_COLOR = 16
        private const val NAME_COLOR = 17
        private const val BTN_SPIN = 18
        private const val BTN_STOP = 19
        private const val NUMBER_OUTLINE_COLOR = 20
        private const val NAME_OUTLINE_COLOR = 21
        private const val NUMBER_HALO_COLOR = 22
        private const val NAME_HALO_COLOR = 23
        private const val DECO_CLEAR_TEXT = 24
        private const val DECO_PASTE = 25
        private const val RADIO_LIBRARY_PICKED = 26
        private const val BG1 = 27
        private const val BG2 = 28
    }
}
