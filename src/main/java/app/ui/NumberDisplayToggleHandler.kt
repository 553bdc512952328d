/*
 * Reacts to the number-display switch changing: the new state is saved to Prefs and the tombola
 * fragment refreshed, unless that would leave both the number and name switches off. Both switches
 * are read through Ref holders at call time.
 */
package app.ui

import android.content.Context
import android.widget.Switch
import android.widget.Toast
import com.norrador.supertool.R
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs
import kotlin.jvm.internal.Ref

internal class NumberDisplayToggleHandler(
    private val showNameRef: Ref.ObjectRef<Switch>,
    private val context: Context,
    private val showNumberRef: Ref.ObjectRef<Switch>,
    private val fragment: TombolaFragment
) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        // Turning the switch on always saves, and only unchecking is tested.
        if (!isChecked && !showNameRef.element.isChecked) {
            // Si tu décoches Numéro et que Nom est aussi décoché ➜ interdit
            Toast.makeText(context, R.string.at_least_one_selected, Toast.LENGTH_SHORT).show()
            showNumberRef.element.isChecked = true
        } else {
            Prefs.setShowNumberDisplay(context, isChecked)
            fragment.refreshUi()
        }
    }
}
