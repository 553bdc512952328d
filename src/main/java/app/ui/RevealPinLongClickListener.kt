/*
 * Long-press listener that calls the given reveal function and consumes the press. Both kinds
 * behave the same.
 */
package app.ui

import android.view.View

internal class RevealPinLongClickListener(private val revealPin: Any, private val kind: Int) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        when (kind) {
            0 -> { (revealPin as () -> Unit).invoke(); return true }
            else -> { (revealPin as () -> Unit).invoke(); return true }
        }
    }
}
