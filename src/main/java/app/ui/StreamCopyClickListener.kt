/*
 * On click, copies the text through the stream fragment. Kind only picks the confirmation string:
 * 0 or any other value.
 */
package app.ui

import android.view.View
import com.norrador.supertool.R

internal class StreamCopyClickListener(private val kind: Int, private val owner: StreamControlFragment, private val text: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> owner.copyToClipboard(text, owner.getString(R.string.sparkle_copied))
            else -> owner.copyToClipboard(text, owner.getString(R.string.screen_copied))
        }
    }
}
