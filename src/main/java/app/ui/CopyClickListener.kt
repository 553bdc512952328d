/*
 * Copies the fragment's given text to the clipboard, using an IP toast message for action 0 and a
 * code message otherwise.
 */
package app.ui

import android.view.View
import com.norrador.supertool.fragments.ScreenFragment

class CopyClickListener(val action: Int, val fragment: ScreenFragment, val text: String) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> fragment.copyToClipboard(text, "📋 IP copiée")
            else -> fragment.copyToClipboard(text, "📋 Code copié")
        }
    }
}
