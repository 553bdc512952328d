/*
 * Draws the stored tombola settings into the form's switches, sliders, text fields and style
 * previews, and wires each control to a listener class chosen by a numeric code. refreshSettingsUi
 * detaches the listeners, sets every control from Prefs, then attaches them again, so loading
 * values never writes them back. Changes go to scoped or global preference keys; the draw screen
 * is then told through TombolaActivity, and style changes are also pushed to the projector.
 * Decoration rows are built by code, from the stored list, and rebuilt after each change so the
 * list index each row's listeners hold stays correct. The companion holds the font and swatch
 * tables and static helpers that other listener classes call.
 */
package com.norrador.supertool.fragments

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.background.BackgroundSheet
import app.background.ClickHandler
import app.background.OptionClickListener
import app.background.PrefToggleListener
import app.background.SeekBarProgressListener
import app.binding.SettingsFormBinding
import app.importer.LogoItem
import app.importer.DecoItem
import app.importer.ProjectorManager
import app.ui.BitmapLoadCallback
import app.ui.CheckedToggleListener
import app.ui.BackspaceKeyListener
import app.ui.CodeTextWatcher
import app.ui.ColorTarget
import app.ui.FontPickerClickListener
import app.ui.FontPreviewAdapter
import app.ui.ItemSeekListener
import app.ui.SettingsCheckedListener
import app.ui.SettingsClickListener
import app.ui.SettingsClickListener2
import app.ui.SettingsClickListener3
import app.ui.SettingsClickListener4
import app.ui.SettingsEditorActionListener
import app.ui.SettingsResultHandler
import app.ui.SettingsSeekBarListener
import app.ui.SettingsSeekListener
import app.ui.SettingsSwitchListener
import app.ui.SwitchCheckListener
import app.ui.TextFieldFocusListener
import app.ui.importDecoImage
import app.ui.importLogo
import app.ui.uploadLogo
import com.bumptech.glide.Glide
import com.norrador.supertool.utils.Prefs
import com.google.android.material.button.MaterialButton
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import java.io.File

/**
 * Tombola activity, third tab: the draw settings (mode, number and name style, buttons, spin,
 * bars), screen backgrounds, logo, decorations, projector texts and backups. Each control's
 * action lives in its listener class; this fragment wires them and draws the current values.
 */
class SettingsFragment : Fragment() {

    /**
     * Backing field: set in onCreateView and nulled in onDestroyView. Methods that can run after
     * the view is gone read it directly and return early.
     */
    var _binding: SettingsFormBinding? = null
    /**
     * Throws when read outside the view's lifetime.
     */
    val binding: SettingsFormBinding get() = _binding!!

    /** True while the PIN fields are cleared by code. */
    var updatingCodeFields: Boolean = false
    /** Deco slot replaced by the next picked image; -1 adds one. */
    var decoReplaceSlot: Int = -1
    /** The colour swatch popup, if open. */
    var popupWindow: PopupWindow? = null
    /**
     * Another name for popupWindow; both read and write the same field.
     */
    var colorPopup: PopupWindow?
        get() = popupWindow
        set(value) { popupWindow = value }

    /** Type 1: deco image added (decoReplaceSlot -1) or replacing slot decoReplaceSlot. */
    val decoPickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), SettingsResultHandler(this, 1))
    /** Type 2: common logo from the device. */
    val logoPickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), SettingsResultHandler(this, 2))
    /** Type 3: XML settings backup import. */
    val backupPickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), SettingsResultHandler(this, 3))
    /** Type 4: logo uploaded to the server. */
    val logoUploadLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument(), SettingsResultHandler(this, 4))

    /**
     * Every watcher added through setupTextListeners is recorded here, so it can be removed again.
     * Without this list, each refresh would stack another watcher on the same field.
     */
    private val textWatchers = mutableListOf<Pair<EditText, TextWatcher>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SettingsFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding
        val ctx = requireContext()
        // With single selection and selection required, each group always has exactly one button
        // checked.
        b.toggleGroup1.isSingleSelection = true
        b.toggleGroup1.isSelectionRequired = true
        b.toggleGroup2.isSingleSelection = true
        b.toggleGroup2.isSelectionRequired = true

        // Buttons: action codes of SettingsClickListener
        val clicks = mapOf<View, Int>(
            b.menuButton3 to 0, b.menuButton1 to 1, b.menuButton2 to 2,
            b.actionButton1 to 3, b.actionButton2 to 4, b.actionButton3 to 5, b.actionButton4 to 6,
            b.spacer9 to 7, b.btnLogoImport to 8, b.spacer10 to 9, b.actionButton5 to 10, b.actionButton6 to 11,
            b.actionButton7 to 12, b.actionButton8 to 13, b.actionButton9 to 14, b.actionButton10 to 15,
            b.spacer1 to 16, b.spacer4 to 17, b.spacer7 to 18, b.spacer8 to 19, b.spacer2 to 20, b.spacer5 to 21,
            b.spacer3 to 22, b.spacer6 to 23, b.menuButton5 to 24, b.menuButton6 to 25, b.menuButton7 to 26,
            b.actionButton11 to 27, b.actionButton12 to 28, b.actionButton13 to 29,
        )
        // The number given to each view is the action code that SettingsClickListener dispatches
        // on.
        for ((v, action) in clicks) v.setOnClickListener(SettingsClickListener(this, action))
        val gravities = listOf(b.switchIcon1 to 0, b.btnLogoReset to 1, b.switchIcon2 to 2, b.switchIcon3 to 3,
            b.icon1 to 4, b.icon2 to 5, b.icon3 to 6)
        // Index codes of SettingsClickListener4; btnLogoReset sits among the gravity icons with
        // index 1.
        for ((v, index) in gravities) v.setOnClickListener(SettingsClickListener4(this, index))
        for ((i, v) in listOf(b.switchIcon1, b.switchIcon2, b.switchIcon3, b.icon1, b.icon2, b.icon3).withIndex()) {
            // Icons cycle by i % 3, so each row of three reads previous, pause, next.
            v.setImageResource(listOf(android.R.drawable.ic_media_previous, android.R.drawable.ic_media_pause, android.R.drawable.ic_media_next)[i % 3])
        }
        // The picker only offers images; the result goes to handler type 4.
        b.submitButton.setOnClickListener { logoUploadLauncher.launch(arrayOf("image/*")) }
        // Code 0 on menuButton4, the name font button as refreshFontButton labels it; code 1 on
        // the number font button.
        b.menuButton4.setOnClickListener(FontPickerClickListener(this, FONTS, 0))
        b.btnNumberFont.setOnClickListener(FontPickerClickListener(this, FONTS, 1))

        // Editor actions and focus
        b.inputField1.setOnEditorActionListener(SettingsEditorActionListener(this, 0))
        b.inputEdit1.setOnEditorActionListener(SettingsEditorActionListener(this, 1))
        b.inputField2.setOnEditorActionListener(SettingsEditorActionListener(this, 2))
        b.inputField3.onFocusChangeListener = TextFieldFocusListener(0, ctx, this)
        b.inputField5.onFocusChangeListener = TextFieldFocusListener(1, ctx, this)
        b.inputField4.onFocusChangeListener = TextFieldFocusListener(2, ctx, this)
        // Leaving the field applies the trimmed address; setWebLogo returns at once when it is
        // unchanged.
        b.inputField1.setOnFocusChangeListener { _, has -> if (!has) setWebLogo(b.inputField1.text?.toString()?.trim().orEmpty()) }
        // Leaving the field adds the address; addDecoImage ignores it when empty or already
        // listed.
        b.inputField2.setOnFocusChangeListener { _, has -> if (!has) addDecoImage(b.inputField2.text?.toString()?.trim().orEmpty()) }
        b.inputEdit1.setOnFocusChangeListener { _, has ->
            if (!has) {
                // Text that is not a whole number, such as "" or "2.5", leaves the saved delay
                // unchanged; "5" saves 5.
                val sec = b.inputEdit1.text.toString().toIntOrNull() ?: return@setOnFocusChangeListener
                Prefs.getPrefs(ctx).edit().putInt(Prefs.buildScopedKey(ctx, "auto_spin_delay_sec"), sec).apply()
                notifyTombola()
            }
        }

        // Fills the controls, then the deco list and the previews, then tells the draw screen.
        refreshAll()
    }

    /** The fourth tab can change the PIN while this page stays created: show the stored values again. */
    override fun onResume() {
        super.onResume()
        refreshSettingsUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any open swatch popup so it does not outlive the view.
        popupWindow?.dismiss()
        // Only the list is cleared here; the watchers go away with the views they were added to.
        textWatchers.clear()
        _binding = null
    }

    /**
     * The as? cast means nothing happens when the host is not a TombolaActivity or the fragment is
     * detached.
     */
    private fun notifyTombola() { (activity as? TombolaActivity)?.notifyTombolaFragment() }

    // ── Values → controls ───────────────────────────────────────────────────

    /** Shows every stored setting in the controls; listeners are detached while they are set. */
    fun refreshSettingsUi() {
        val b = _binding ?: return
        val ctx = requireContext()
        val p = Prefs.getPrefs(ctx)
        // Detaching first matters: checking switches and moving sliders by code would otherwise
        // fire listeners that write the same values back and notify again.
        unbindListeners()

        // Draw mode 1 selects "first", 2 selects tombola, and any other value selects the plain
        // draw.
        b.toggleGroup1.check(when (Prefs.getDrawMode(ctx)) { 1 -> R.id.btnModeTirageFirst; 2 -> R.id.btnModeTombola; else -> R.id.btnModeTirage })
        b.toggleGroup2.check(when (p.getString("logo_halign", "center")) { "left" -> R.id.btnAlignLeft; "right" -> R.id.btnAlignRight; else -> R.id.btnAlignCenter })

        b.switch1.isChecked = Prefs.isKeepResultDisplay(ctx)
        b.switch2.isChecked = Prefs.isResultVibrationEnabled(ctx)
        b.switch3.isChecked = Prefs.isSpinManualStop(ctx)
        b.switch4.isChecked = Prefs.isSpinShowNames(ctx)
        b.switch5.isChecked = Prefs.isAutoSpinEnabled(ctx)
        // The switch is inverted: checked means a limited spin length, so it is the negation of
        // isSpinUnlimited. switch10 works the same way for bg3.
        b.switch6.isChecked = !Prefs.isSpinUnlimited(ctx)
        b.switch7.isChecked = Prefs.isSpinVibrationEnabled(ctx)
        b.switch8.isChecked = Prefs.isTirageLogoOn(ctx)
        b.switch9.isChecked = Prefs.isBg2ColorSync(ctx)
        b.switch10.isChecked = !Prefs.isBg3Unlimited(ctx)
        b.switch11.isChecked = Prefs.isShowStatusBar(ctx)
        b.switch12.isChecked = p.getBoolean("show_nav_bar", true)
        b.switch13.isChecked = p.getBoolean("projweb_pin_enabled", false)
        b.switch14.isChecked = p.getBoolean("proj_show_number", true)
        b.switch15.isChecked = p.getBoolean("proj_show_name", true)
        b.switch16.isChecked = p.getBoolean("proj_spin_label_on", false)
        b.switch17.isChecked = Prefs.isShowNameDisplay(ctx)
        b.switch18.isChecked = p.getBoolean("proj_result_label_on", true)
        b.switch19.isChecked = Prefs.isShowNumberDisplay(ctx)
        b.switch20.isChecked = Prefs.isLogoCommonOn(ctx)
        b.switch21.isChecked = p.getBoolean("proj_qr_on", true)
        b.switch22.isChecked = Prefs.getAutoStrike(ctx)
        b.switch23.isChecked = p.getBoolean("proj_title_on", true)
        b.switch24.isChecked = p.getBoolean("proj_room_code_on", true)
        // The PIN row is shown only while the PIN switch is on.
        b.sectionRow3.visibility = if (b.switch13.isChecked) View.VISIBLE else View.GONE

        // Progress starts at 0 for 1 second: a stored 5 gives progress 4 and the label "5s". When
        // unlimited, the slider is disabled and shows "∞".
        b.slider10.progress = Prefs.getSpinDuration(ctx) - 1
        b.slider10.isEnabled = b.switch6.isChecked
        b.label11.text = if (b.switch6.isChecked) "${b.slider10.progress + 1}s" else "∞"
        b.slider1.progress = Prefs.getBg3Duration(ctx) - 1
        b.slider1.isEnabled = b.switch10.isChecked
        b.label1.text = if (b.switch10.isChecked) "${b.slider1.progress + 1}s" else "∞"
        // Offset sliders: a number size of 48 gives progress 24 and "48sp"; the name slider uses
        // an offset of 20 instead of 24.
        b.slider2.progress = Prefs.getNumberSize(ctx) - 24; b.label9.text = "${b.slider2.progress + 24}sp"
        b.slider5.progress = Prefs.getNameSize(ctx) - 20; b.label6.text = "${b.slider5.progress + 20}sp"
        b.slider8.progress = Prefs.getLogoCommonSize(ctx); b.label10.text = "${b.slider8.progress}%"
        // This one uses a global key instead of a scoped one, defaulting to 14.
        b.slider9.progress = p.getInt(Prefs.buildGlobalKey(ctx, "info_bar_text_size"), 14); b.label3.text = "${b.slider9.progress}sp"
        setSliders(b, ctx)

        b.inputEdit1.setText(p.getInt(Prefs.buildScopedKey(ctx, "auto_spin_delay_sec"), 3).toString())
        b.inputEdit2.setText(p.getString(Prefs.buildScopedKey(ctx, "spin_btn_text"), "") ?: "")
        b.inputEdit3.setText(p.getString(Prefs.buildScopedKey(ctx, "stop_btn_text"), "") ?: "")
        b.inputField3.setText(p.getString("proj_title", "") ?: "")
        b.inputField4.setText(p.getString("proj_result_label_text", "") ?: "")
        b.inputField5.setText(p.getString("proj_spin_label_text", "") ?: "")
        b.inputField1.setText(Prefs.getProjLogoUrl(ctx))
        val pin = p.getString("projweb_pin_code", "") ?: ""
        // One PIN character per box: "12" fills the first two boxes and empties the last two. The
        // flag stops the PIN watchers from reacting to these setText calls.
        updatingCodeFields = true
        listOf(b.inputEdit4, b.inputEdit5, b.inputEdit6, b.inputEdit7).forEachIndexed { i, e -> e.setText(pin.getOrNull(i)?.toString() ?: "") }
        updatingCodeFields = false

        // The stop-button controls follow the manual-stop switch, just set above.
        setStopButtonEnabled(b.switch3.isChecked)
        refreshFontButton(FONTS, b.menuButton4, Prefs.getNameFont(ctx))
        refreshFontButton(FONTS, b.btnNumberFont, Prefs.getNumberFont(ctx))
        updateNumberColorPreview(); updateNumberOutlinePreview(); updateNumberHaloPreview(); updateNumberPreview()
        updateNameColorPreview(); updateNameOutlinePreview(); updateNameHaloPreview(); updateNamePreview()
        updateSpinButtonColorPreview(); updateStopButtonColorPreview()
        spacerColor(b.spacer9, Prefs.getWheelOutlineColor(ctx)); spacerColor(b.spacer10, Prefs.getWheelHaloColor(ctx))
        tintStyleRows()
        updateCodeBorders()
        // Listeners go back on only after every control holds its stored value.
        bindListeners()
    }

    private fun setSliders(b: SettingsFormBinding, ctx: Context) {
        b.slider3.progress = Prefs.getNameHaloWidth(ctx); b.label4.text = "${b.slider3.progress}"
        b.slider4.progress = Prefs.getNameOutlineWidth(ctx); b.label5.text = "${b.slider4.progress}"
        b.slider6.progress = Prefs.getNumberHaloWidth(ctx); b.label7.text = "${b.slider6.progress}"
        b.slider7.progress = Prefs.getNumberOutlineWidth(ctx); b.label8.text = "${b.slider7.progress}"
        b.slider11.progress = Prefs.getWheelHaloWidth(ctx); b.label12.text = "${b.slider11.progress}px"
        b.slider12.progress = Prefs.getWheelOutlineWidth(ctx); b.label13.text = "${b.slider12.progress}px"
        val scale = Prefs.getPositionScale(ctx, "pos_sc_wheel")
        // Maps the scale range 0.5 to 4.0 onto 0 to 100: 0.5 gives 0, 4.0 gives 100, and 1.0 gives
        // (0.5 / 3.5 × 100) = 14.28, truncated to 14. Values outside the range are clamped.
        b.slider13.progress = ((scale - 0.5f) / 3.5f * 100f).toInt().coerceIn(0, 100)
        b.label14.text = "×${String.format("%.1f", scale)}"
    }

    /**
     * These lists decide which controls unbindListeners detaches; a switch or slider missing here
     * would keep its listener during refresh.
     */
    private fun switches(b: SettingsFormBinding) = listOf(b.switch1, b.switch2, b.switch3, b.switch4, b.switch5, b.switch6, b.switch7,
        b.switch8, b.switch9, b.switch10, b.switch11, b.switch12, b.switch13, b.switch14, b.switch15, b.switch16, b.switch17,
        b.switch18, b.switch19, b.switch20, b.switch21, b.switch22, b.switch23, b.switch24)

    private fun sliders(b: SettingsFormBinding) = listOf(b.slider1, b.slider2, b.slider3, b.slider4, b.slider5, b.slider6, b.slider7,
        b.slider8, b.slider9, b.slider10, b.slider11, b.slider12, b.slider13)

    private fun unbindListeners() {
        val b = _binding ?: return
        // Removes every checked listener, which is why bindListeners must add both again.
        b.toggleGroup1.clearOnButtonCheckedListeners()
        b.toggleGroup2.clearOnButtonCheckedListeners()
        switches(b).forEach { it.setOnCheckedChangeListener(null) }
        sliders(b).forEach { it.setOnSeekBarChangeListener(null) }
        for ((e, w) in textWatchers) e.removeTextChangedListener(w)
        textWatchers.clear()
    }

    private fun bindListeners() {
        val b = _binding ?: return
        val ctx = requireContext()
        b.toggleGroup1.addOnButtonCheckedListener(SettingsCheckedListener(this, 0))
        b.toggleGroup2.addOnButtonCheckedListener(SettingsCheckedListener(this, 1))
        // The codes follow SettingsSwitchListener's own numbering, not the switch numbers:
        // switch19 is 1, switch3 is 4.
        val toggles = listOf(b.switch1 to 0, b.switch19 to 1, b.switch17 to 2, b.switch2 to 3, b.switch3 to 4, b.switch4 to 5,
            b.switch5 to 6, b.switch6 to 7, b.switch7 to 8, b.switch9 to 9, b.switch10 to 10)
        for ((s, kind) in toggles) s.setOnCheckedChangeListener(SettingsSwitchListener(this, kind))
        b.switch11.setOnCheckedChangeListener(SwitchCheckListener(0, ctx, this))
        b.switch12.setOnCheckedChangeListener(SwitchCheckListener(1, ctx, this))
        b.switch13.setOnCheckedChangeListener(SwitchCheckListener(2, ctx, this))
        b.switch8.setOnCheckedChangeListener(SwitchCheckListener(3, ctx, this))
        // Kinds start at 1 and each maps one projector or display switch to its own preference in
        // PrefToggleListener.
        val prefToggles = listOf(b.switch14 to 1, b.switch15 to 2, b.switch16 to 3, b.switch18 to 4, b.switch20 to 5,
            b.switch21 to 6, b.switch22 to 7, b.switch23 to 8, b.switch24 to 9)
        for ((s, kind) in prefToggles) s.setOnCheckedChangeListener(PrefToggleListener(ctx, kind))
        // Mode numbers of SettingsSeekBarListener; slider8 and slider9 get their own listener
        // classes below.
        val seeks = listOf(b.slider10 to 0, b.slider1 to 1, b.slider2 to 2, b.slider5 to 3, b.slider13 to 4, b.slider12 to 5,
            b.slider11 to 6, b.slider6 to 7, b.slider3 to 8, b.slider7 to 9, b.slider4 to 10)
        for ((s, mode) in seeks) s.setOnSeekBarChangeListener(SettingsSeekBarListener(this, mode))
        b.slider8.setOnSeekBarChangeListener(SettingsSeekListener(b, ctx, this))
        b.slider9.setOnSeekBarChangeListener(SeekBarProgressListener(this, ctx, 2))
        setupTextListeners()
    }

    /** Watchers of the button texts and of the PIN digits (added once). */
    fun setupTextListeners() {
        val b = _binding ?: return
        val ctx = requireContext()
        // Removes earlier watchers first, so calling this again replaces them instead of adding
        // copies.
        for ((e, w) in textWatchers) e.removeTextChangedListener(w)
        textWatchers.clear()
        // Adds the watcher and records it, so it can be removed later.
        fun watch(e: EditText, w: TextWatcher) { e.addTextChangedListener(w); textWatchers.add(e to w) }
        watch(b.inputEdit2, AfterText { s ->
            Prefs.getPrefs(ctx).edit().putString(Prefs.buildScopedKey(ctx, "spin_btn_text"), s).apply()
            updateSpinButtonPreview(); notifyTombola()
        })
        watch(b.inputEdit3, AfterText { s ->
            Prefs.getPrefs(ctx).edit().putString(Prefs.buildScopedKey(ctx, "stop_btn_text"), s).apply()
            updateStopButtonPreview(); notifyTombola()
        })
        for (e in listOf(b.inputEdit4, b.inputEdit5, b.inputEdit6, b.inputEdit7)) {
            val w = CodeTextWatcher(this, ctx)
            // Delegation forwards beforeTextChanged and onTextChanged to CodeTextWatcher
            // unchanged; only afterTextChanged is filtered, skipped while updatingCodeFields is
            // set.
            watch(e, object : TextWatcher by w {
                override fun afterTextChanged(s: Editable?) { if (!updatingCodeFields) w.afterTextChanged(s) }
            })
        }
        // Backspace in an empty PIN box goes back to the previous one.
        val pinFields = listOf(b.inputEdit4, b.inputEdit5, b.inputEdit6, b.inputEdit7)
        // Each key listener gets its box's index and the whole list of boxes.
        pinFields.forEachIndexed { i, e -> e.setOnKeyListener(BackspaceKeyListener(e, i, pinFields)) }
    }

    /** A watcher that hands the new text over. */
    private class AfterText(val onText: (String) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * A null Editable is passed on as an empty string.
         */
        override fun afterTextChanged(s: Editable?) = onText(s?.toString() ?: "")
    }

    /** Full PIN fields are framed in green, empty ones in grey. */
    fun updateCodeBorders() {
        val b = _binding ?: return
        val dp = resources.displayMetrics.density
        for (e in listOf(b.inputEdit4, b.inputEdit5, b.inputEdit6, b.inputEdit7)) {
            // A new drawable each call: 6 dp corners and a 2 dp stroke, grey while the box is
            // empty and a colour once it holds a digit.
            e.background = GradientDrawable().also {
                it.cornerRadius = 6 * dp
                it.setStroke((2 * dp).toInt(), if (e.text.isNullOrEmpty()) Color.GRAY else 0xFF2ED5C8.toInt())
            }
            e.gravity = Gravity.CENTER
        }
    }

    /** The logo from a web address (empty: no web logo). */
    fun setWebLogo(url: String) {
        val ctx = context ?: return
        // Returning on an unchanged address means leaving the field again neither rewrites the
        // logo nor pushes the style.
        if (url == Prefs.getProjLogoUrl(ctx)) return
        Prefs.setProjLogoUrl(ctx, url)
        // An empty address clears the logo list; any other replaces it with a single LogoItem for
        // that address.
        Prefs.saveLogoItems(ctx, if (url.isEmpty()) emptyList() else listOf(LogoItem(url, 60)))
        refreshBackgroundPreview()
        notifyTombola()
        // The projector gets the new style after the local previews and the draw screen.
        ProjectorManager.pushStyle(ctx)
    }

    /** A decoration image from a web address; an empty or known address adds nothing. */
    fun addDecoImage(url: String) {
        val ctx = context ?: return
        if (url.isEmpty()) return
        val items = Prefs.getDecoItems(ctx)
        // Addresses already in the list are not added twice.
        if (items.any { it.source == url }) return
        items.add(DecoItem(url, 50, true))
        Prefs.setDecoItems(ctx, items)
        // The address now shows in the list; the field is free for the next one.
        _binding?.inputField2?.setText("")
        rebuildItemList()
        notifyTombola()
    }

    // ── Style previews ──────────────────────────────────────────────────────

    private fun spacerColor(v: View, color: Int) {
        // 6 dp corners and a 2-pixel grey stroke; unlike the corners, the stroke width is not
        // scaled by density.
        v.background = GradientDrawable().also {
            it.setColor(color); it.cornerRadius = 6 * resources.displayMetrics.density
            it.setStroke(2, Color.GRAY)
        }
    }

    /**
     * Each of these six updates both its swatch and the matching colour of the big preview label.
     */
    fun updateNumberColorPreview() { _binding?.let { spacerColor(it.spacer1, Prefs.getNumberColor(requireContext())); it.outlinedLabel1.setTextColor(Prefs.getNumberColor(requireContext())) } }
    fun updateNumberOutlinePreview() { _binding?.let { spacerColor(it.spacer2, Prefs.getNumberOutlineColor(requireContext())); it.outlinedLabel1.outlineColor = Prefs.getNumberOutlineColor(requireContext()) } }
    fun updateNumberHaloPreview() { _binding?.let { spacerColor(it.spacer3, Prefs.getNumberHaloColor(requireContext())); it.outlinedLabel1.haloColor = Prefs.getNumberHaloColor(requireContext()) } }
    fun updateNameColorPreview() { _binding?.let { spacerColor(it.spacer4, Prefs.getNameColor(requireContext())); it.outlinedLabel2.setTextColor(Prefs.getNameColor(requireContext())) } }
    fun updateNameOutlinePreview() { _binding?.let { spacerColor(it.spacer5, Prefs.getNameOutlineColor(requireContext())); it.outlinedLabel2.outlineColor = Prefs.getNameOutlineColor(requireContext()) } }
    fun updateNameHaloPreview() { _binding?.let { spacerColor(it.spacer6, Prefs.getNameHaloColor(requireContext())); it.outlinedLabel2.haloColor = Prefs.getNameHaloColor(requireContext()) } }

    /**
     * 0 gives START, 2 gives END, any other value centres; vertical centring is always added.
     * Example: 2 gives END | CENTER_VERTICAL.
     */
    private fun gravityOf(g: Int) = when (g) { 0 -> Gravity.START; 2 -> Gravity.END; else -> Gravity.CENTER_HORIZONTAL } or Gravity.CENTER_VERTICAL

    private fun updateNumberPreview() {
        val b = _binding ?: return
        val ctx = requireContext()
        b.outlinedLabel1.apply {
            // The preview is drawn at half the stored size: a stored 48 shows at 24 sp.
            textSize = Prefs.getNumberSize(ctx).toFloat() / 2f
            typeface = Typeface.create(Prefs.getNumberFont(ctx), Typeface.BOLD)
            outlineWidth = Prefs.getNumberOutlineWidth(ctx).toFloat()
            haloWidth = Prefs.getNumberHaloWidth(ctx).toFloat()
            gravity = gravityOf(Prefs.getNumberGravity(ctx))
            // A hidden number stays visible in the preview, faded to 0.3.
            alpha = if (Prefs.isShowNumberDisplay(ctx)) 1f else 0.3f
        }
    }

    private fun updateNamePreview() {
        val b = _binding ?: return
        val ctx = requireContext()
        b.outlinedLabel2.apply {
            textSize = Prefs.getNameSize(ctx).toFloat() / 2f
            typeface = Typeface.create(Prefs.getNameFont(ctx), Typeface.NORMAL)
            outlineWidth = Prefs.getNameOutlineWidth(ctx).toFloat()
            haloWidth = Prefs.getNameHaloWidth(ctx).toFloat()
            gravity = gravityOf(Prefs.getNameGravity(ctx))
            alpha = if (Prefs.isShowNameDisplay(ctx)) 1f else 0.3f
        }
    }

    /** Number preview redrawn, draw screen told. */
    fun applyNumberStyle() {
        // Redraws the three number colours and the number label, then tells the draw screen once.
        updateNumberColorPreview(); updateNumberOutlinePreview(); updateNumberHaloPreview(); updateNumberPreview()
        notifyTombola()
    }

    /** Name preview redrawn, draw screen told. */
    fun applyNameStyle() {
        updateNameColorPreview(); updateNameOutlinePreview(); updateNameHaloPreview(); updateNamePreview()
        notifyTombola()
    }

    fun updateSpinButtonColorPreview() { _binding?.let { spacerColor(it.spacer7, Prefs.getSpinBtnColor(requireContext())) } }
    fun updateStopButtonColorPreview() { _binding?.let { spacerColor(it.spacer8, Prefs.getStopBtnColor(requireContext())) } }
    /**
     * The button-text field is drawn in the button's colour as its preview.
     */
    fun updateSpinButtonPreview() { _binding?.let { it.inputEdit2.setTextColor(Prefs.getSpinBtnColor(requireContext())) } }
    fun updateStopButtonPreview() { _binding?.let { it.inputEdit3.setTextColor(Prefs.getStopBtnColor(requireContext())) } }

    /** Stop-button settings only matter with a manual stop. */
    fun setStopButtonEnabled(enabled: Boolean) {
        val b = _binding ?: return
        // With the manual stop off, the stop text and its colour swatch are disabled, and the
        // swatch fades to 0.4.
        b.inputEdit3.isEnabled = enabled
        b.spacer8.isEnabled = enabled
        b.spacer8.alpha = if (enabled) 1f else 0.4f
    }

    // ── Colours ─────────────────────────────────────────────────────────────

    private fun colorKey(target: ColorTarget) = when (target) {
        // Base names only; applyColorTarget turns them into scoped keys.
        ColorTarget.WHEEL_OUTLINE_COLOR -> "wheel_outline_color"
        ColorTarget.WHEEL_HALO_COLOR -> "wheel_halo_color"
        ColorTarget.NUMBER -> "number_color"
        ColorTarget.NAME -> "name_color"
        ColorTarget.SPIN_BTN -> "spin_btn_color"
        ColorTarget.STOP_BTN -> "stop_btn_color"
        ColorTarget.NUMBER_OUTLINE -> "number_outline_color"
        ColorTarget.NAME_OUTLINE -> "name_outline_color"
        ColorTarget.NUMBER_HALO -> "number_halo_color"
        ColorTarget.NAME_HALO -> "name_halo_color"
    }

    private fun currentColor(ctx: Context, target: ColorTarget) = when (target) {
        // Reads the stored colour so the RGB dialog can open on it.
        ColorTarget.WHEEL_OUTLINE_COLOR -> Prefs.getWheelOutlineColor(ctx)
        ColorTarget.WHEEL_HALO_COLOR -> Prefs.getWheelHaloColor(ctx)
        ColorTarget.NUMBER -> Prefs.getNumberColor(ctx)
        ColorTarget.NAME -> Prefs.getNameColor(ctx)
        ColorTarget.SPIN_BTN -> Prefs.getSpinBtnColor(ctx)
        ColorTarget.STOP_BTN -> Prefs.getStopBtnColor(ctx)
        ColorTarget.NUMBER_OUTLINE -> Prefs.getNumberOutlineColor(ctx)
        ColorTarget.NAME_OUTLINE -> Prefs.getNameOutlineColor(ctx)
        ColorTarget.NUMBER_HALO -> Prefs.getNumberHaloColor(ctx)
        ColorTarget.NAME_HALO -> Prefs.getNameHaloColor(ctx)
    }

    /** A popup of swatches under [anchor]; the last cell opens the custom RGB dialog. */
    fun showColorPicker(anchor: View, target: ColorTarget) {
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        // Only one swatch popup is open at a time.
        popupWindow?.dismiss()
        val grid = GridLayout(ctx).apply {
            // Six columns: the 12 swatches fill two rows and the RGB cell starts a third.
            columnCount = 6
            val pad = (8 * dp).toInt(); setPadding(pad, pad, pad, pad)
            setBackgroundColor(0xFF303030.toInt())
        }
        val size = (36 * dp).toInt()
        for (color in SWATCHES) {
            grid.addView(View(ctx).apply {
                layoutParams = GridLayout.LayoutParams().apply { width = size; height = size; setMargins(4, 4, 4, 4) }
                background = GradientDrawable().also { it.setColor(color); it.cornerRadius = 6 * dp }
                setOnClickListener(OptionClickListener(this@SettingsFragment, ctx, target, color))
            })
        }
        grid.addView(TextView(ctx).apply {
            layoutParams = GridLayout.LayoutParams().apply { width = size; height = size; setMargins(4, 4, 4, 4) }
            text = "RGB"; gravity = Gravity.CENTER; setTextColor(Color.WHITE)
            // The colour is read when the popup is built and handed to the RGB dialog as its
            // starting value.
            setOnClickListener(SettingsClickListener2(this@SettingsFragment, target, currentColor(ctx, target)))
        })
        // A focusable popup; the field keeps it so onDestroyView and the next picker can dismiss
        // it.
        popupWindow = PopupWindow(grid, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
            it.showAsDropDown(anchor)
        }
    }

    /** Stores [color] for [target], redraws its preview, tells the draw screen and projector. */
    fun applyColorTarget(ctx: Context, target: ColorTarget, color: Int) {
        // The colour is saved under the target's scoped key before any preview reads it back.
        Prefs.getPrefs(ctx).edit().putInt(Prefs.buildScopedKey(ctx, colorKey(target)), color).apply()
        when (target) {
            // The when covers every ColorTarget value; number and name targets redraw their whole
            // style group.
            ColorTarget.NUMBER, ColorTarget.NUMBER_OUTLINE, ColorTarget.NUMBER_HALO -> applyNumberStyle()
            ColorTarget.NAME, ColorTarget.NAME_OUTLINE, ColorTarget.NAME_HALO -> applyNameStyle()
            ColorTarget.SPIN_BTN -> { updateSpinButtonColorPreview(); updateSpinButtonPreview(); notifyTombola() }
            ColorTarget.STOP_BTN -> { updateStopButtonColorPreview(); updateStopButtonPreview(); notifyTombola() }
            ColorTarget.WHEEL_OUTLINE_COLOR -> { _binding?.let { spacerColor(it.spacer9, color) }; notifyTombola() }
            ColorTarget.WHEEL_HALO_COLOR -> { _binding?.let { spacerColor(it.spacer10, color) }; notifyTombola() }
        }
        // Every colour change is pushed to the projector, whichever target changed.
        ProjectorManager.pushStyle(ctx)
    }

    // ── Sliders ─────────────────────────────────────────────────────────────

    /** Wheel scale and widths again from the stored values (after a pinch on the draw screen). */
    fun refreshSliders() {
        val b = _binding ?: return
        // Listeners are detached while the sliders are set, so the new positions are not saved
        // back.
        unbindListeners()
        setSliders(b, requireContext())
        bindListeners()
    }

    /** Number / name style rows dimmed while that text is hidden; the draw screen follows. */
    fun refreshSliderTints() {
        tintStyleRows()
        notifyTombola()
    }

    private fun tintStyleRows() {
        val b = _binding ?: return
        val ctx = requireContext()
        // Rows of hidden texts fade to 0.5; the previews are redrawn too.
        b.sliderRow1.alpha = if (Prefs.isShowNumberDisplay(ctx)) 1f else 0.5f
        b.sliderRow2.alpha = if (Prefs.isShowNameDisplay(ctx)) 1f else 0.5f
        updateNumberPreview(); updateNamePreview()
    }

    // ── Backgrounds, logo, decorations ──────────────────────────────────────

    /** Removes the backgrounds of the three screens and their files. */
    fun resetBackgrounds() {
        val ctx = requireContext()
        val files = listOfNotNull(Prefs.getBg1Image(ctx), Prefs.getBg1Video(ctx), Prefs.getBg2Video(ctx), Prefs.getBg3Image(ctx), Prefs.getBg3Video(ctx)) + Prefs.getBg2Images(ctx)
        // Only local files are deleted; empty paths and addresses starting with "http" are
        // skipped.
        files.filter { it.isNotEmpty() && !it.startsWith("http") }.forEach { File(it).delete() }
        val e = Prefs.getPrefs(ctx).edit()
        // Sixteen scoped keys are removed, not overwritten, so each background setting returns to
        // its getter's default.
        for (key in listOf("bg1_mode", "bg1_color", "bg1_image", "bg1_video", "bg2_mode", "bg2_colors", "bg2_images", "bg2_video",
                "bg2_color_sync", "bg3_mode", "bg3_color", "bg3_image", "bg3_video", "bg3_video_duration", "bg3_duration", "bg3_unlimited")) {
            e.remove(Prefs.buildScopedKey(ctx, key))
        }
        e.apply()
        refreshBackgroundPreview()
        notifyTombola()
    }

    /** All controls, the deco list and the previews again. */
    fun refreshAll() {
        // refreshSettingsUi first, because the deco list and previews draw into the same binding
        // that it checks.
        refreshSettingsUi()
        rebuildItemList()
        refreshBackgroundPreview()
        notifyTombola()
    }

    /** Removes every decoration image (local files deleted). */
    fun clearDecoItems() {
        val ctx = requireContext()
        // Local files are deleted before the list is emptied; web addresses are only dropped from
        // the list.
        Prefs.getDecoItems(ctx).filter { !it.source.startsWith("http") }.forEach { File(it.source).delete() }
        Prefs.setDecoItems(ctx, emptyList())
        rebuildItemList()
        notifyTombola()
    }

    /** One row per decoration image: thumbnail, on/off, size, replace, delete. */
    fun rebuildItemList() {
        val b = _binding ?: return
        val ctx = requireContext()
        val dp = resources.displayMetrics.density
        // The list is rebuilt from scratch: each row's listeners hold its index, so after an add
        // or removal the old rows would point at the wrong items.
        b.sectionRow4.removeAllViews()
        Prefs.getDecoItems(ctx).forEachIndexed { i, item ->
            val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL; tag = "deco$i" }
            row.addView(ImageView(ctx).apply {
                layoutParams = LinearLayout.LayoutParams((40 * dp).toInt(), (40 * dp).toInt())
                scaleType = ImageView.ScaleType.CENTER_CROP
                contentDescription = item.source
                // Addresses starting with "http" are loaded as URLs; anything else is treated as a
                // local file path.
                Glide.with(this@SettingsFragment).load(if (item.source.startsWith("http")) item.source else File(item.source)).into(this)
                setOnClickListener(SettingsClickListener3(this@SettingsFragment, i, 0))
            })
            row.addView(com.google.android.material.switchmaterial.SwitchMaterial(ctx).apply {
                isChecked = item.enabled
                setOnCheckedChangeListener(CheckedToggleListener(i, ctx, this@SettingsFragment))
            })
            val label = TextView(ctx).apply { text = "${item.size}%"; minWidth = (40 * dp).toInt() }
            row.addView(SeekBar(ctx).apply {
                // The slider starts at the item's size; the label shares that value and
                // ItemSeekListener gets the label.
                max = 100; progress = item.size
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                setOnSeekBarChangeListener(ItemSeekListener(label, ctx, i, this@SettingsFragment))
            })
            row.addView(label)
            row.addView(ImageButton(ctx).apply {
                setImageResource(android.R.drawable.ic_menu_delete)
                contentDescription = "Supprimer"
                // Delete button for the item at index i.
                setOnClickListener(SettingsClickListener2(i, ctx, this@SettingsFragment))
            })
            b.sectionRow4.addView(row)
        }
    }

    /** The logo preview, its address and size. */
    fun refreshBackgroundPreview() {
        val b = _binding ?: return
        val ctx = requireContext()
        val path = Prefs.getLogoCommonPath(ctx)
        // An empty path clears and hides the preview image.
        if (path.isEmpty()) {
            b.logoPreview.setImageDrawable(null)
            b.logoPreview.visibility = View.GONE
        } else {
            b.logoPreview.visibility = View.VISIBLE
            Glide.with(this).load(if (path.startsWith("http")) path else File(path)).into(b.logoPreview)
        }
        // Shows the common logo path when it is a web address; otherwise it shows the stored web
        // logo address.
        b.logoUrlInput.setText(if (path.startsWith("http")) path else Prefs.getProjLogoUrl(ctx))
        // The web logo field follows the stored address, so leaving it re-applies nothing stale.
        if (!b.inputField1.hasFocus()) b.inputField1.setText(Prefs.getProjLogoUrl(ctx))
        // The style previews sit on the idle screen's background.
        val bg = Prefs.getBg1Image(ctx)
        for (label in listOf(b.outlinedLabel1, b.outlinedLabel2)) {
            // In image mode with a stored file, the bitmap is loaded into each label through
            // BitmapLoadCallback; otherwise each label gets the solid bg1 colour.
            if (Prefs.getBg1Mode(ctx) == "image" && !bg.isNullOrEmpty()) {
                Glide.with(this).asBitmap().load(File(bg)).into(BitmapLoadCallback(label, this, ctx, 0))
            } else {
                label.setBackgroundColor(Prefs.getBg1Color(ctx))
            }
        }
        // Sets the size slider to the stored logo size and labels it as a percentage.
        b.slider8.progress = Prefs.getLogoCommonSize(ctx)
        b.label10.text = "${b.slider8.progress}%"
    }

    /** After a background sheet closes: previews and draw screen follow the new backgrounds. */
    fun onBackgroundSheetClosed() {
        // A sheet can close after this view is gone; then nothing is redrawn.
        if (_binding == null) return
        refreshBackgroundPreview()
        notifyTombola()
    }

    /** Upload busy: the upload button waits. */
    fun setUploadBusy(busy: Boolean) {
        val b = _binding ?: return
        // While busy, the upload button is disabled and faded to 0.5.
        b.submitButton.isEnabled = !busy
        b.submitButton.alpha = if (busy) 0.5f else 1f
    }

    /**
     * The same as setUploadBusy.
     */
    fun setLoading(busy: Boolean) = setUploadBusy(busy)

    // ── Fonts ───────────────────────────────────────────────────────────────

    fun refreshFontButton(fonts: List<Pair<String, String>>, button: MaterialButton, family: String) {
        // The label comes from the family: "serif" gives "Serif", and a family missing from the
        // list, such as "fantasy", is shown as is.
        val label = fonts.firstOrNull { it.second == family }?.first ?: family
        // Compared by identity: only menuButton4 gets the name prefix, and any other button gets
        // the number prefix.
        val base = if (button === _binding?.menuButton4) "Nom" else "Numéro"
        button.text = "$base : $label"
        button.typeface = Typeface.create(family, Typeface.NORMAL)
    }

    // ── Picked files ────────────────────────────────────────────────────────

    suspend fun importDeco(uri: Uri, slot: Int) = importDecoImage(uri, slot)
    /**
     * Delegates the import to the top-level importLogo.
     */
    suspend fun importCommonLogo(uri: Uri) = importLogo(this, uri)
    /**
     * Three arguments match only the imported top-level uploadLogo, so this member calls that
     * function, not itself.
     */
    suspend fun uploadLogo(ctx: Context, uri: Uri) = uploadLogo(ctx, uri, this)

    /**
     * Shared tables and static entry points that the listener classes call with a fragment.
     */
    companion object {
        /** Fonts offered for the number and the name: label to family. */
        val FONTS: MutableList<Pair<String, String>> = mutableListOf(
            "Par défaut" to "sans-serif", "Serif" to "serif", "Monospace" to "monospace",
            "Condensée" to "sans-serif-condensed", "Fine" to "sans-serif-light", "Moyenne" to "sans-serif-medium",
            "Cursive" to "cursive", "Décontractée" to "casual",
        )

        // Twelve colours, two full rows of the six-column picker grid.
        val SWATCHES = listOf(
            0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0xFFFFD600.toInt(), 0xFFFF9100.toInt(), 0xFFFF1744.toInt(), 0xFFD500F9.toInt(),
            0xFF651FFF.toInt(), 0xFF2979FF.toInt(), 0xFF00E5FF.toInt(), 0xFF2ED5C8.toInt(), 0xFF00E676.toInt(), 0xFF9E9E9E.toInt(),
        )

        // Delegates to BackgroundSheet.createSliderRow with the same arguments.
        @JvmStatic
        fun addColorSeekBar(context: Context, root: LinearLayout, density: Float, label: String, value: Int, color: Int): SeekBar =
            BackgroundSheet.createSliderRow(context, root, density, label, value, color)

        @JvmStatic
        fun saveNameGravity(fragment: SettingsFragment, gravity: Int) {
            val ctx = fragment.requireContext()
            // Stores the gravity under the scoped name_gravity key, redraws the name style and
            // pushes it to the projector; saveNumberGravity does the same for the number.
            Prefs.getPrefs(ctx).edit().putInt(Prefs.buildScopedKey(ctx, "name_gravity"), gravity).apply()
            fragment.applyNameStyle()
            ProjectorManager.pushStyle(ctx)
        }

        @JvmStatic
        fun saveNumberGravity(fragment: SettingsFragment, gravity: Int) {
            val ctx = fragment.requireContext()
            // Stores the gravity under the scoped number_gravity key before the number style is
            // redrawn and pushed.
            Prefs.getPrefs(ctx).edit().putInt(Prefs.buildScopedKey(ctx, "number_gravity"), gravity).apply()
            fragment.applyNumberStyle()
            ProjectorManager.pushStyle(ctx)
        }

        /** A list of fonts, each drawn in itself; the current one is highlighted. */
        @JvmStatic
        fun showFontDialog(fragment: SettingsFragment, fonts: List<Pair<String, String>>, current: String, onChoice: (String) -> Unit) {
            val ctx = fragment.requireContext()
            // The adapter gets the fonts, the current family and a copy of the labels;
            // ClickHandler code 4 passes the pick on to onChoice.
            val adapter = FontPreviewAdapter(ctx, fonts, current, ArrayList(fonts.map { it.first }))
            AlertDialog.Builder(ctx)
                .setTitle("Police")
                .setAdapter(adapter, ClickHandler(4, onChoice, fonts))
                .setNegativeButton(fragment.getString(R.string.cancel), null)
                .show()
        }
    }
}
