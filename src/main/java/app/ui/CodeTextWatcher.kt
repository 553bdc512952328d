/*
 * Watches text edits for one of two settings screens, with the screen fixed by the constructor
 * used. On the fixed code screen, each edit counts the digits typed and compares them with the
 * stored code, then passes both results to the fragment's save-button update. On the PIN screen,
 * each edit joins four input fields. Once they total four characters, it stores the PIN and syncs
 * it through ProjectorManager, and it refreshes the field borders after every edit. The before-
 * and on-change callbacks do nothing in either mode.
 */
package app.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import app.importer.ProjectorManager
import com.norrador.supertool.fragments.SettingsFragment

/**
 * Each public constructor pairs a mode with its fragment type: 0 with PhoneLiveSettingsFragment and 1 with
 * SettingsFragment. This keeps the casts below valid.
 */
class CodeTextWatcher private constructor(
    private val mode: Int,
    private val context: Context,
    private val target: Fragment
) : TextWatcher {

    constructor(context: Context, target: PhoneLiveSettingsFragment) : this(0, context, target)

    constructor(fragment: SettingsFragment, context: Context) : this(1, context, fragment)

    override fun afterTextChanged(s: Editable?) {

        when (mode) {

            0 -> {
                // Only digits are counted, so "12a3" gives 3, and a null Editable counts as 0.
                val raw = s?.filter { it.isDigit() }?.length ?: 0
                val sharedPrefs = context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                val currentCode = sharedPrefs.getString("phonelive_fixed_code_value", "") ?: ""
                // The digits are compared, as they are counted: the stored value holds digits only.
                val sameCode = s?.filter { it.isDigit() }.toString() == currentCode
                PhoneLiveSettingsFragment.updateSaveButton(target as PhoneLiveSettingsFragment, raw, sameCode)
            }

            else -> {
                val fragment = target as SettingsFragment

                // The fields are joined in order 4 to 7, so entries "1", "2", "3", "4" give
                // "1234".
                val code = fragment.binding.inputEdit4.text.toString() +
                        fragment.binding.inputEdit5.text.toString() +
                        fragment.binding.inputEdit6.text.toString() +
                        fragment.binding.inputEdit7.text

                // Any characters count toward the four, not only digits. A shorter or longer total
                // leaves the stored PIN untouched, but the borders below are still refreshed.
                if (code.length == 4) {
                    context.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit()
                        .putString("projweb_pin_code", code)
                        .apply()

                    ProjectorManager.syncPin(context)
                }

                fragment.updateCodeBorders()

            }

        }

    }

    /**
     * Mode 0 ignores this callback; other modes forward to a hook whose body is empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        when (mode) {

            0 -> {

            }

            else -> {

                hookBeforeText(s, start, count, after)

            }

        }

    }

    /**
     * Same split as beforeTextChanged: mode 0 does nothing and other modes reach an empty hook.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        when (mode) {

            0 -> {

            }

            else -> {

                hookTextChange(s, start, before, count)

            }

        }

    }

    private fun hookTextChange(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    private fun hookBeforeText(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    private fun hookCountChange(before: CharSequence?, start: Int, count: Int, after: Int) {

    }

    private fun hookAfterChange(s: CharSequence, start: Int, count: Int, after: Int) {

    }

}
