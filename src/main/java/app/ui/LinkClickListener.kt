/*
 * Turns a click into one of three actions on a URL, chosen by caseId: 0 opens it in a viewing
 * activity, 1 offers it through a share chooser, and any other value copies it to the clipboard.
 * The URL is read from urlProvider at click time, not at construction, so each click acts on the
 * value current at that moment. The copy path also swaps the clicked button's label for a moment
 * and shows a toast.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.norrador.supertool.R
import com.google.android.material.button.MaterialButton

internal class LinkClickListener(
    private val fragment: StreamControlFragment,
    private val urlProvider: () -> String,
    private val caseId: Int
) : View.OnClickListener {

    /**
     * Fixes caseId to 2, which lands in the else branch, so listeners built through this
     * constructor copy the URL.
     */
    constructor(urlProvider: () -> String, fragment: StreamControlFragment) : this(fragment, urlProvider, 2)

    override fun onClick(view: View) {
        when (caseId) {
            0 -> {
                // ▶️ Ouvrir dans le navigateur
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlProvider()))
                // Launched through the fragment, so the fragment must still be attached to its
                // host when the click arrives.
                fragment.startActivity(intent)
            }
            1 -> {
                // 📤 Partager
                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, urlProvider())
                }
                // The chooser wraps the send intent, so the user picks the target app each time,
                // under the broadcast_share title.
                val shareIntent = Intent.createChooser(sendIntent, fragment.getString(R.string.broadcast_share))
                fragment.startActivity(shareIntent)
            }
            else -> {
                val url = urlProvider()
                // 📋 Copier dans le presse-papier
                val clipboard = fragment.requireContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

                val clip = ClipData.newPlainText("viewer_url", url)
                clipboard.setPrimaryClip(clip)

                // ✨ Feedback visuel
                val button = view as MaterialButton
                // The current label is saved so the delayed setter can put it back; the cast above
                // requires this listener to be set only on a MaterialButton.
                val oldText = button.text
                button.text = "✅"
                // Restores the saved label 1500 ms later on the button's own message queue; the
                // trailing 0 is passed to CopyButtonTextSetter as is.
                button.postDelayed(CopyButtonTextSetter(button, oldText, 0), 1500)
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.getString(R.string.broadcast_viewer_url_copied),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
