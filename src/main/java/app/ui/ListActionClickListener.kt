/*
 * One listener class serves many buttons of the participant list. The action code fixed at
 * construction picks a when branch that works on the fragment's state. Branches that need
 * confirmation or more input build an AlertDialog and hand the follow-up to ConfirmClickListener,
 * ListImportClickListener or ImportSourceClickListener. Empty-list cases stop with a snackbar
 * before any dialog is built.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.ListFragment
import com.google.android.material.snackbar.Snackbar

/**
 * Runs one list action chosen by the action code: 0 toggles search, 1 runs the refresh callback, 2
 * opens the tombola page, 3 opens the file dialog, 4 resets winners, 5 deletes everything, 6 picks
 * a paint type, and any other value adds a participant from the input.
 */
class ListActionClickListener(
    private val fragment: ListFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> with(fragment) {
                // The old state is kept so the reset below runs only when search mode is being
                // switched off.
                val wasSearchMode = searchMode
                searchMode = !wasSearchMode
                // Leaving search mode clears the query and restores the full list
                if (wasSearchMode) {
                    searchQuery = ""
                    (binding!!.wheelView as EditText).text?.clear()
                    // The adapter is enabled again before filterParticipants runs with the empty
                    // query.
                    adapter.enabled = true
                    filterParticipants()
                }
                // Runs on entering and on leaving search mode.
                updateSearchModeUi()
            }
            // If no refresh callback is set, this does nothing.
            1 -> with(fragment) { onRefresh?.invoke() }
            // If the host activity is not a TombolaActivity, nothing happens. The page change has
            // no animation because smoothScroll is false.
            2 -> with(fragment) {
                (activity as? TombolaActivity)?.let { tombolaActivity ->
                    tombolaActivity.binding.viewPager.setCurrentItem(0, false)
                    // The tombola is page 0. The bottom navigation is moved to the same page so the
                    // selected tab matches the page shown.
                    tombolaActivity.binding.bottomNavigation.selectedItemId =
                        R.id.navigation_tombola
                }
            }
            3 -> with(fragment) {
                val list = participants
                if (list.isEmpty()) {
                    SnackbarHelper.showSnackbar(Snackbar.LENGTH_SHORT, this, getString(R.string.toast_no_participants))
                    // return@with leaves only this branch, so no dialog is built for an empty
                    // list.
                    return@with
                }
                val dialogView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.dialog_import, null)
                val nameInput = dialogView.findViewById<EditText>(R.id.inputFileName)
                val formatSpinner = dialogView.findViewById<Spinner>(R.id.spinnerFormat)
                // The spinner lists these in order, so position 1 shows "CSV". The same list
                // instance is given to ListImportClickListener with the spinner.
                val formats = listOf("XLS", "CSV", "XML", "TXT")
                formatSpinner.adapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    formats,
                )
                // The save button gets the name field, the spinner and the participant list taken
                // above, and reads them only when pressed.
                AlertDialog.Builder(
                    requireContext(),
                    R.style.Theme_Supertool_Dialog,
                )
                    .setTitle(getString(R.string.dialog_import_title))
                    .setView(dialogView)
                    .setPositiveButton(
                        getString(R.string.dialog_save),
                        ListImportClickListener(nameInput, formats, formatSpinner, this, list),
                    )
                    .setNegativeButton(getString(R.string.dialog_cancel), null)
                    .show()
            }
            4 -> with(fragment) {
                val list = participants
                // Counts struck participants. With 3 of 10 struck, 3 is both the check value and
                // the number formatted into the message.
                val winners = if (list.isEmpty()) 0 else list.count { it.isStruck }
                if (winners == 0) {
                    SnackbarHelper.showSnackbar(Snackbar.LENGTH_SHORT, this, getString(R.string.toast_no_winners))
                } else {
                    // Only the confirm button does work, through ConfirmClickListener with
                    // DELETE_WINNERS. Cancel just closes.
                    AlertDialog.Builder(requireContext(), R.style.Theme_Supertool_Dialog)
                        .setTitle(getString(R.string.dialog_delete_winners_title))
                        .setMessage(getString(R.string.dialog_delete_winners_message, winners))
                        .setPositiveButton(
                            getString(R.string.dialog_confirm),
                            ConfirmClickListener(fragment = this, ConfirmClickListener.Kind.DELETE_WINNERS),
                        )
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .show()
                }
            }
            5 -> with(fragment) {
                // The full size is checked against zero and then formatted into the message. For
                // example, 12 participants show 12.
                val count = participants.size
                if (count == 0) {
                    SnackbarHelper.showSnackbar(Snackbar.LENGTH_SHORT, this, getString(R.string.toast_nothing_to_delete))
                } else {
                    AlertDialog.Builder(requireContext(), R.style.Theme_Supertool_Dialog)
                        .setTitle(getString(R.string.dialog_delete_all_title))
                        .setMessage(getString(R.string.dialog_delete_all_message, count))
                        .setPositiveButton(
                            getString(R.string.dialog_confirm),
                            ConfirmClickListener(fragment = this, ConfirmClickListener.Kind.DELETE_ALL),
                        )
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .show()
                }
            }
            6 -> with(fragment) {
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.dialog_paint_type, null)
                // create() is used instead of show() so the dialog object exists before it is
                // handed to both ImportSourceClickListener instances.
                val dialog = AlertDialog.Builder(
                    requireContext(),
                    R.style.Theme_Supertool_Dialog,
                )
                    .setTitle(getString(R.string.dialog_paint_title))
                    .setView(view)
                    .setNegativeButton(getString(R.string.dialog_cancel), null)
                    .create()
                // Both buttons share ImportSourceClickListener with the same dialog: mode 0 for the
                // winner button and 1 for the giveaway button.
                view.findViewById<View>(R.id.btnPaintWinner)
                    .setOnClickListener(ImportSourceClickListener(dialog, this, 0))
                view.findViewById<View>(R.id.btnPaintGiveaway)
                    .setOnClickListener(ImportSourceClickListener(dialog, this, 1))
                // Shown only after both buttons are wired.
                dialog.show()
            }
            else -> with(fragment) { addParticipantFromInput() }
        }
    }
}
