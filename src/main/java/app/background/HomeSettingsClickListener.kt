/*
 * Click listener for the home settings sheet, where index picks the action. Index 0 dismisses the
 * sheet, and 1 and 2 both open the same web address with ACTION_VIEW. Any other index opens a
 * dialog that asks for feedback.
 */
package app.background

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.norrador.supertool.R

class HomeSettingsClickListener(val owner: HomeSettingsSheet, val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> owner.dismiss()
            1 -> owner.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.downloads.example/apk")))
            2 -> owner.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.downloads.example/apk")))
            else -> {
                // The send button hands this EditText and the owner to ClickHandler. Cancel has no
                // listener, so it only closes the dialog. The padding values are in pixels.
                val input = EditText(owner.requireContext())
                input.hint = owner.getString(R.string.feedback_hint)
                input.setPadding(40, 20, 40, 20)
                AlertDialog.Builder(owner.requireContext(), R.style.Theme_Supertool_Dialog).setTitle(owner.getString(R.string.feedback_title)).setView(input).setPositiveButton(owner.getString(R.string.feedback_send), ClickHandler(0, input, owner)).setNegativeButton(owner.getString(R.string.cancel), null).show()
            }
        }
    }
}
