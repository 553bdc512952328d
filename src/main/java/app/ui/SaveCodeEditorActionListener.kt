/*
 * Handles an editor's keyboard actions. On Done it runs saveCode, calls updateSaveButton with 6
 * and true, and consumes the event. Any other action returns false so that default handling runs.
 */
package app.ui

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SaveCodeEditorActionListener(
    private val saveCode: BackgroundTask,
    private val owner: PhoneLiveSettingsFragment
) : android.widget.TextView.OnEditorActionListener {
    override fun onEditorAction(
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveCode.invoke()
            PhoneLiveSettingsFragment.updateSaveButton(owner, 6, true)
            true
        } else false
    }
}
