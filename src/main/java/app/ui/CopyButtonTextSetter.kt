/*
 * Runnable that sets a fixed text on a button when run; both id branches make the same setText
 * call.
 */
package app.ui

import com.google.android.material.button.MaterialButton

class CopyButtonTextSetter(private val copyButton: MaterialButton, private val text: CharSequence, private val id: Int) : Runnable {

    override fun run() {
        when (id) {
            1 -> copyButton.setText(text)
            else -> copyButton.setText(text)
        }
    }
}
