/*
 * Handles the two buttons of an import-source dialog. Kind 0 closes the dialog and opens the file
 * picker. Any other kind closes it and opens a second dialog with a single URI-style text field
 * for adding a participant.
 */
package app.ui

import android.text.InputType
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.background.ClickHandler
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment

internal class ImportSourceClickListener(private val dialog: AlertDialog, private val listFragment: ListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                dialog.dismiss()
                listFragment.pickImportFile()
            }
            else -> {
                dialog.dismiss()
                // createInputRow returns the row layout and its EditText. The row goes into the
                // dialog, and the field goes to the ClickHandler that runs when the user confirms.
                val (row, et) = listFragment.createInputRow(R.string.list_participant_hint, null)
                et.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
                AlertDialog.Builder(listFragment.requireContext(), R.style.ThemeOverlay_App_CircularDialog)
                    .setTitle(listFragment.getString(R.string.list_add_empty_hint))
                    .setView(row)
                    .setPositiveButton(listFragment.getString(R.string.delight_action_confirm), ClickHandler(2, et, listFragment))
                    .setNegativeButton(listFragment.getString(R.string.ctrl_tap_continue), null)
                    .show()
            }
        }
    }
}
