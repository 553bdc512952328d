/*
 * Builds a settings screen with a fixed-code switch, a field and save button for that code, a
 * navigation-bar switch and a tutorial button. onCreateView looks up every view by ID and packs
 * them into a binding that is held only while the view exists. onViewCreated restores the switch
 * and code state from Prefs, pads the header below the status bar and attaches listeners, each of
 * which receives this fragment. A saved code counts down for seven days from its stored set-at
 * time, and updateFixedCodeStatus turns that countdown into the label text. The companion's
 * updateSaveButton colours the save button by code length and saved state.
 */
package app.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.background.MiscClickListener
import app.background.MultiClickListener
import app.binding.PhoneLiveSettingsBinding
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial

class PhoneLiveSettingsFragment : Fragment() {

    /**
     * Null outside the view's lifetime. Reading through binding while it is null throws.
     */
    var _binding: PhoneLiveSettingsBinding? = null
    val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, because the fragment returns the view and the
        // framework attaches it.
        val view = inflater.inflate(R.layout.fragment_phone_live_settings, container, false)

        // Lève une NullPointerException nommant la première vue manquante
        fun <T : View> find(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val tutorialButton = find<TextView>(R.id.btn_phonelive_tutorial)
        val saveButton = find<MaterialButton>(R.id.btn_save_fixed_code)
        val codeInput = find<EditText>(R.id.et_fixed_code)
        val header = find<LinearLayout>(R.id.layout_phonelive_settings_header)
        val codeInputLayout = find<LinearLayout>(R.id.layout_fixed_code_input)
        val fixedCodeSwitch = find<SwitchMaterial>(R.id.switch_fixed_code)
        val navBarSwitch = find<SwitchMaterial>(R.id.switch_show_nav_bar)
        val errorLabel = find<TextView>(R.id.tv_fixed_code_error)
        val savedLabel = find<TextView>(R.id.tv_fixed_code_saved)
        // The layout's root must be a LinearLayout. Any other root type throws ClassCastException
        // here.
        val root = view as LinearLayout
        // binding exists only between onCreateView and onDestroyView. Every use of binding below
        // assumes the view is still alive.
        _binding = PhoneLiveSettingsBinding(
            root, tutorialButton, saveButton, codeInput, header, codeInputLayout,
            fixedCodeSwitch, navBarSwitch, errorLabel, savedLabel
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views after destruction. Any later use of binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()

        // Insets : décale le contenu sous la status bar
        val marginDp = (12 * resources.displayMetrics.density).toInt()
        // Looks up the platform status bar height by name. If it is not found, resId is 0 and only
        // the 12 dp margin applies. For example, at density 2.75 the margin is 33 px, and with a
        // 66 px status bar the top padding becomes 99 px.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusH = if (resId > 0) resources.getDimensionPixelSize(resId) else 0
        // Only the top padding changes. The other three sides keep their current values.
        binding.layoutPhoneliveSettingsHeader.setPadding(
            binding.layoutPhoneliveSettingsHeader.paddingLeft,
            statusH + marginDp,
            binding.layoutPhoneliveSettingsHeader.paddingRight,
            binding.layoutPhoneliveSettingsHeader.paddingBottom
        )

        // Restaurer état persisté
        val fixedEnabled = Prefs.getPrefs(ctx).getBoolean("phonelive_fixed_code_enabled", false)
        val savedCode = Prefs.getFixedCode(ctx)
        binding.switchFixedCode.isChecked = fixedEnabled
        binding.layoutFixedCodeInput.visibility = if (fixedEnabled) View.VISIBLE else View.GONE
        // With an empty saved code, the field stays blank and the saved label's visibility is left
        // untouched.
        if (savedCode.isNotEmpty()) {
            binding.etFixedCode.setText(savedCode)
            binding.tvFixedCodeSaved.visibility = if (fixedEnabled) View.VISIBLE else View.GONE
            // A code that is saved and enabled but has no set-at time gets one now. The seven-day
            // countdown then starts from this opening instead of the label showing nothing.
            if (fixedEnabled && Prefs.getPrefs(ctx).getLong("phonelive_fixed_code_set_at", 0L) == 0L) {
                Prefs.setFixedCodeTime(ctx, System.currentTimeMillis())
            }
        }
        // Runs after the set-at time may have been written, so the label reflects that time.
        updateFixedCodeStatus()

        // ── Code fixe ────────────────────────────────────────
        binding.switchFixedCode.setOnCheckedChangeListener(PhoneLiveSettingsToggleListener(ctx, this, 0))

        // The button and the keyboard action share one save action, so both paths save the same
        // way.
        val saveAction = BackgroundTask(0, this, ctx)
        val storedCode = Prefs.getFixedCode(ctx)
        // The saved flag here means the stored code is non-empty. A stored code of six or more
        // characters starts the button green, and a shorter one starts it disabled and grey.
        updateSaveButton(this, storedCode.length, storedCode.isNotEmpty())

        binding.etFixedCode.addTextChangedListener(CodeTextWatcher(ctx, this))
        binding.btnSaveFixedCode.setOnClickListener(MiscClickListener(2, saveAction, this))
        binding.etFixedCode.setOnEditorActionListener(SaveCodeEditorActionListener(saveAction, this))

        // ── Barre de navigation ──────────────────────────────
        binding.switchShowNavBar.isChecked = Prefs.getPrefs(ctx).getBoolean("show_nav_bar", true)
        // Uses the same toggle listener class as the fixed-code switch; the last argument tells
        // the two apart.
        binding.switchShowNavBar.setOnCheckedChangeListener(PhoneLiveSettingsToggleListener(ctx, this, 1))

        binding.btnPhoneliveTutorial.setOnClickListener(MultiClickListener(2, this))
        ViewCompat.setOnApplyWindowInsetsListener(binding.btnPhoneliveTutorial, PermissionCallback(3, this))
        // Asks for insets to be dispatched now, so the callback set just above runs without
        // waiting for a later layout pass.
        ViewCompat.requestApplyInsets(binding.btnPhoneliveTutorial)
    }

    fun updateFixedCodeStatus() {
        // Returns without changes when the fragment has no context, because every Prefs read needs
        // one.
        val ctx = context ?: return
        val enabled = Prefs.getPrefs(ctx).getBoolean("phonelive_fixed_code_enabled", false)
        val setAt = Prefs.getPrefs(ctx).getLong("phonelive_fixed_code_set_at", 0L)
        // A disabled code, or one with no set-at time, shows an empty label.
        if (!enabled || setAt == 0L) {
            binding?.tvFixedCodeSaved?.text = ""
            return
        }
        // Expiry is the set-at time plus seven days, which is 604,800,000 ms.
        val expiresAt = setAt + 7L * 24 * 60 * 60 * 1000
        val now = System.currentTimeMillis()
        val remaining = expiresAt - now
        // Integer division truncates, so 1.9 days left gives days 1 and 0.5 days left gives 0.
        val days = (remaining / (24L * 60 * 60 * 1000)).toInt()
        Prefs.getFixedCode(ctx)
        // The cases are checked in order. For example, 2.5 days left gives days 2 and the days
        // format, and 30 hours gives the one-day text. Any time at or past expiry gives the
        // expired text before days is looked at.
        binding?.tvFixedCodeSaved?.text = when {
            remaining <= 0 -> getString(R.string.settings_phonelive_expired)
            days < 1 -> getString(R.string.settings_phonelive_less_day)
            days == 1 -> getString(R.string.settings_phonelive_one_day)
            else -> getString(R.string.settings_phonelive_days_format, days)
        }
    }

    companion object {
        // Bouton grisé sous 6 caractères, orange si non enregistré, vert si enregistré
        @JvmStatic
        fun updateSaveButton(fragment: PhoneLiveSettingsFragment, length: Int, saved: Boolean) {
            // Length is checked first, so a saved code shorter than six characters still shows
            // disabled and grey. The saved flag only matters from six characters on.
            if (length < 6) {
                fragment.binding.btnSaveFixedCode.isEnabled = false
                fragment.binding.btnSaveFixedCode.setBackgroundTintList(ColorStateList.valueOf(0xFF9CA3AF.toInt()))
            } else if (!saved) {
                fragment.binding.btnSaveFixedCode.isEnabled = true
                fragment.binding.btnSaveFixedCode.setBackgroundTintList(ColorStateList.valueOf(0xFFF97316.toInt()))
            } else {
                fragment.binding.btnSaveFixedCode.isEnabled = true
                fragment.binding.btnSaveFixedCode.setBackgroundTintList(ColorStateList.valueOf(0xFF22C55E.toInt()))
            }
        }
    }
}
