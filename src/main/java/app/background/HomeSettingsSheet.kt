/*
 * Shows a settings bottom sheet with theme buttons, language chips, a lucky-draw switch, an about
 * link and a feedback button. onCreateView inflates the layout with a locale-wrapped,
 * activity-themed context and packs the required views into a HomeBinding. onViewCreated then
 * reads the stored choices from the "supertool_prefs" preferences, sets each control and only then
 * attaches its listener. onStart sizes and expands the sheet each time it starts, and onDismiss
 * asks a MainActivity host to refresh its entries. onDestroyView drops the binding, so binding is
 * usable only between view creation and destruction.
 */
package app.background

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.viewbinding.ViewBindings
import app.binding.HomeBinding
import app.importer.LocaleHelper
import app.ui.SettingsCheckedListener
import com.norrador.supertool.MainActivity
import com.norrador.supertool.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import kotlin.jvm.internal.Ref

/** BottomSheet de paramètres. */
class HomeSettingsSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding!! uses in onViewCreated rely
     * on that order.
     */
    var binding: HomeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflater is cloned onto the LocaleHelper-wrapped context, themed with the activity's
        // theme, so inflated views resolve resources and attributes through both.
        val baseContext = LocaleHelper.wrapContext(requireContext())
        val themedInflater = inflater.cloneInContext(
            ContextThemeWrapper(baseContext, requireActivity().theme)
        )
        val root = themedInflater.inflate(R.layout.dialog_settings_bottom_sheet, container, false)

        // Liaison des vues : toute vue requise absente lève une exception explicite
        val backButton = ViewBindings.findChildViewById<ImageButton>(root, R.id.home_sheet_back)
            ?: throw missingView(root, R.id.home_sheet_back)
        val firstAction = ViewBindings.findChildViewById<MaterialButton>(root, R.id.home_sheet_feedback)
            ?: throw missingView(root, R.id.home_sheet_feedback)
        val secondAction = ViewBindings.findChildViewById<MaterialButton>(root, R.id.home_sheet_about)
            ?: throw missingView(root, R.id.home_sheet_about)
        // The three theme buttons are looked up only so that an absent one fails early;
        // onViewCreated refers to them by ID.
        ViewBindings.findChildViewById<MaterialButton>(root, R.id.chipAuto)
            ?: throw missingView(root, R.id.chipAuto)
        ViewBindings.findChildViewById<MaterialButton>(root, R.id.chipDark)
            ?: throw missingView(root, R.id.chipDark)
        ViewBindings.findChildViewById<MaterialButton>(root, R.id.chipLight)
            ?: throw missingView(root, R.id.chipLight)
        val icon = ViewBindings.findChildViewById<ImageView>(root, R.id.home_sheet_lang_arrow)
            ?: throw missingView(root, R.id.home_sheet_lang_arrow)
        val languageChips = ViewBindings.findChildViewById<ChipGroup>(root, R.id.home_sheet_lang_chips)
            ?: throw missingView(root, R.id.home_sheet_lang_chips)
        val languageHeader = ViewBindings.findChildViewById<LinearLayout>(root, R.id.home_sheet_lang_header)
            ?: throw missingView(root, R.id.home_sheet_lang_header)
        val luckyDrawSwitch = ViewBindings.findChildViewById<Switch>(root, R.id.home_sheet_lucky_draw)
            ?: throw missingView(root, R.id.home_sheet_lucky_draw)
        val themeToggle = ViewBindings.findChildViewById<MaterialButtonToggleGroup>(root, R.id.home_sheet_theme_group)
            ?: throw missingView(root, R.id.home_sheet_theme_group)
        val headerTitle = ViewBindings.findChildViewById<TextView>(root, R.id.home_sheet_lang_flag)
            ?: throw missingView(root, R.id.home_sheet_lang_flag)
        val headerDetail = ViewBindings.findChildViewById<TextView>(root, R.id.home_sheet_lang_name)
            ?: throw missingView(root, R.id.home_sheet_lang_name)
        val footerText = ViewBindings.findChildViewById<TextView>(root, R.id.home_sheet_version)
            ?: throw missingView(root, R.id.home_sheet_version)

        // The root is cast to LinearLayout, so a layout whose root is another type throws here.
        val layout = root as LinearLayout
        binding = HomeBinding(
            layout, backButton, firstAction, secondAction, icon, languageChips, languageHeader,
            luckyDrawSwitch, themeToggle, headerTitle, headerDetail, footerText
        )
        return layout
    }

    /**
     * The message carries the full resource name from getResourceName, in package:type/name form,
     * rather than the bare integer.
     */
    private fun missingView(root: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The home screen shows its Tombola entry from lucky_draw_enabled, which the switch may have changed.
        (activity as? MainActivity)?.refreshEntries()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // design_bottom_sheet is the Material container that holds the sheet content; if the
        // dialog has none, sizing is skipped.
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        sheet?.let { view ->
            val behavior = BottomSheetBehavior.from(view)
            // This is 80% of the screen height in pixels; for example, 2400 px gives 1920.
            val height = (resources.displayMetrics.heightPixels * 0.8).toInt()
            view.layoutParams?.height = height
            view.requestLayout()
            behavior.apply {
                // With the peek height equal to the full height and skipCollapsed set, the sheet
                // never rests half open, and dragging it away skips the collapsed step.
                peekHeight = height
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ── Bouton retour ──
        (binding!!.rootView as ImageButton).setOnClickListener {
            // Dismissing also runs onDismiss, so the host refresh happens on this path too.
            dismiss()
        }

        // ── ChipGroup Toggle Thème ──
        val chipGroup = binding!!.chipGroup as MaterialButtonToggleGroup
        val prefs = requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        val currentTheme = prefs.getInt("theme_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        // Light and dark map to their own buttons; follow-system and any other stored value select
        // chipAuto.
        chipGroup.check(
            when (currentTheme) {
                AppCompatDelegate.MODE_NIGHT_NO  -> R.id.chipLight
                AppCompatDelegate.MODE_NIGHT_YES -> R.id.chipDark
                else                             -> R.id.chipAuto
            }
        )
        // The listener is attached after the initial check, so restoring the saved choice does not
        // reach SettingsCheckedListener as a user change.
        chipGroup.addOnButtonCheckedListener(SettingsCheckedListener(this, 2))

        // ── Sélecteur de langue ──
        val ctx = requireContext()
        val prefsMap = ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
        val currentCode = prefsMap.getString("language", null) ?: LocaleHelper.defaultLanguageCode()
        val container = binding!!.panel as ChipGroup
        // Clearing first leaves exactly one chip per entry of LocaleHelper.languages, even if the
        // layout already holds children.
        container.removeAllViews()
        LocaleHelper.languages.forEach { lang ->
            val chip = Chip(ctx)
            chip.text = lang.flag
            chip.textSize = 20f
            chip.isCheckable = true
            // Only a chip whose code equals the stored or default code is marked active; if none
            // matches, every chip stays dimmed.
            val isActive = lang.code == currentCode
            chip.isChecked = isActive
            chip.isCheckedIconVisible = false
            // Chip size setters take pixels, while textSize is in scaled pixels.
            chip.chipMinHeight = 60f
            chip.chipStartPadding = 2f
            chip.chipEndPadding = 2f
            chip.textStartPadding = 0f
            chip.textEndPadding = 0f
            chip.chipBackgroundColor = ColorStateList.valueOf(Color.TRANSPARENT)
            chip.setTextColor(ContextCompat.getColor(ctx, R.color.md_theme_onSurface))
            chip.chipStrokeWidth = if (isActive) 1.5f else 0f
            chip.chipStrokeColor = ColorStateList.valueOf(
                if (isActive) ContextCompat.getColor(ctx, R.color.md_theme_primary) else Color.TRANSPARENT
            )
            // The active chip is fully opaque with a 1.5 primary-coloured stroke; the others fade
            // to 0.55 with no stroke.
            chip.alpha = if (isActive) 1.0f else 0.55f
            chip.setOnClickListener(ActionClickListener(ctx, lang, this, 0))
            container.addView(chip)
        }
        // ── Header langue ──
        val langExpandedState = Ref.BooleanRef()
        // langExpandedState is a mutable box starting at false, shared with MiscClickListener so
        // the header's open state lasts between clicks. The language code is read again with the
        // same key and default, so it matches currentCode.
        val langCurrentCode = requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .getString("language", null) ?: LocaleHelper.defaultLanguageCode()
        // An unknown code leaves langCurrentOption null, so the header falls back to the fixed
        // flag and the English name string.
        val langCurrentOption = LocaleHelper.languages.firstOrNull { it.code == langCurrentCode }

        binding!!.titleView.text =
            langCurrentOption?.flag ?: "🇬🇧"
        (binding!!.detailView as TextView).text = langCurrentOption?.name ?: getString(R.string.lang_english)

        binding!!.headerLayout.setOnClickListener(MiscClickListener(0, langExpandedState, this))

        // ── Switch tirage au sort ──
        (binding!!.toggleGroup as Switch).isChecked = ctx
            .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .getBoolean("lucky_draw_enabled", true)
        (binding!!.toggleGroup as Switch).setOnCheckedChangeListener(PrefToggleListener(ctx, 0))

        // ── Footer version ──
        (binding!!.footerView as TextView).text = "SuperTool v1.43.0 - By Example Studio"

        (binding!!.footerView as TextView).setOnClickListener {
            // This only logs an info line; the footer click has no other effect.
            Log.i("SuperTool", ">> Dans ce cas-là, on fait quoi après Noël ?")
        }

        // ── À propos ──
        (binding!!.secondaryControl as MaterialButton).setOnClickListener {
            val url = "https://about.example/"
            // Opens the about page in whatever app handles ACTION_VIEW for that URL.
            startActivity(Intent(Intent.ACTION_VIEW, url.toUri()))
        }

        // ── Feedback ──
        (binding!!.primaryControl as MaterialButton).setOnClickListener {
            HomeSettingsClickListener(this, 3).onClick(it)
        }
    }

}
