/*
 * Sends a text field's keyboard action to one of three fragments, chosen by kind: 0 for a
 * ListFragment, 1 for a PhoneLiveFragment, any other value for a ScreenFragment. Returning true
 * marks the action as handled, and false leaves it to the text view's default handling.
 */
package app.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.fragments.ScreenFragment

internal class FragmentEditorActionListener(private val owner: Fragment, private val kind: Int) : android.widget.TextView.OnEditorActionListener {
    override fun onEditorAction(v: android.widget.TextView?, actionId: Int, event: android.view.KeyEvent?): Boolean {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if owner is not a ListFragment, so the kind
                // passed in must match the owner's type.
                val fragment = owner as ListFragment
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.addParticipantFromInput()
                    true
                } else false
            }
            1 -> {
                val fragment = owner as PhoneLiveFragment
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    fragment.joinWithCode()
                    true
                } else false
            }
            else -> {
                val fragment = owner as ScreenFragment
                // GO, DONE and NEXT all count here, and so does a hardware Enter key, but only on
                // key down, so one press does not connect twice.
                return if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
                    && event.action == KeyEvent.ACTION_DOWN)) {
                    fragment.connectToRoom()
                    true
                } else false
            }
        }
    }
}
