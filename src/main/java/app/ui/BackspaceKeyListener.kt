/*
 * Handles backspace across a row of input fields: a delete press in an empty field moves focus to
 * the previous field in fields and clears it.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import android.widget.EditText

class BackspaceKeyListener(
    private val field: EditText,
    private val index: Int,
    private val fields: List<EditText>,
) : View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only key-down is handled, so the matching key-up is left alone. Index 0 never matches,
        // so the first field returns false and keeps normal handling.
        if (event.action == KeyEvent.ACTION_DOWN &&
            keyCode == KeyEvent.KEYCODE_DEL &&
            field.text.isNullOrEmpty() &&
            index > 0
        ) {
            fields[index - 1].requestFocus()
            fields[index - 1].setText("")
            return true
        }
        return false
    }
}
