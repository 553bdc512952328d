/*
 * Keeps at least one of the name and number switches on. Unchecking the name while the number is
 * already off is refused: a short toast explains why, and the name switch is checked again. Any
 * other change is saved to Prefs, and the tombola screen is refreshed.
 */
package app.ui

import android.content.Context
import android.widget.Switch
import android.widget.Toast
import com.norrador.supertool.R
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs
import kotlin.jvm.internal.Ref

internal class NameDisplayToggleHandler(
    private val showNumberRef: Ref.ObjectRef<Switch>,
    private val context: Context,
    private val showNameRef: Ref.ObjectRef<Switch>,
    private val fragment: TombolaFragment
) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        if (!isChecked && !showNumberRef.element.isChecked) {
            // Si tu décoches Nom et que Numéro est aussi décoché ➜ interdit
            Toast.makeText(context, R.string.at_least_one_selected, Toast.LENGTH_SHORT).show()
            showNameRef.element.isChecked = true
        } else {
            Prefs.setShowNameDisplay(context, isChecked)
            fragment.refreshUi()
        }
    }
}
