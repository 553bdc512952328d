/*
 * Handles the positive button of several dialogs in one listener, where `kind` chooses the action
 * and fixes how `first`, `second` and `third` are cast. Kind 0 sends a trimmed list name to the
 * adapter's `onRename`. Kind 1 renames a stored participant. Kind 2, set only by the secondary
 * constructor, deletes a draw list and picks a new active list. Kind 3 stores a PIN and syncs it.
 * Any other kind runs the reset actions of the checked boxes. Each caller must pass objects of
 * exactly the types its kind casts to.
 */
package app.drawlists

import android.content.Context
import android.content.DialogInterface
import android.widget.CheckBox
import android.widget.EditText
import app.background.Utils
import app.importer.ProjectorManager
import app.util.SnackbarHelper
import app.ui.CheckItem
import app.ui.DrawListsFragment
import app.ui.ProjectorCallback
import com.google.android.material.snackbar.Snackbar
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import com.norrador.supertool.utils.Prefs

/**
 * The three `Any` slots carry no type of their own, so a wrong object or wrong `kind` only fails
 * when the dialog button is pressed, as a `ClassCastException`.
 */
class DialogClickListener(
    private val first: Any,
    private val second: Any,
    private val third: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {

    /**
     * The argument order is not the slot order: the fragment goes to `second` and the list to
     * `third`, which matches the casts in branch 2.
     */
    constructor(context: Context, list: DrawList, fragment: DrawListsFragment) : this(
        first = context,
        second = fragment,
        third = list,
        kind = 2
    )

    override fun onClick(dialog: DialogInterface?, which: Int) {

        when (kind) {
            0 -> {
                // DrawListAdapter rename
                val input = first as EditText
                val adapterRef = second as DrawListAdapter
                val listRef = third as DrawList
                // Blank or whitespace-only input is ignored, so the dialog closes with no rename.
                val newName = input.text.toString().trim()
                if (newName.isNotEmpty()) adapterRef.onRename(listRef, newName)
            }
            1 -> {
                // ListFragment participant rename
                val input = first as EditText
                val fragment = second as ListFragment
                val participant = third as Participant
                val newName = input.text.toString().trim()
                if (newName.isNotEmpty()) {
                    // Load, update, save
                    val all = fragment.participants
                    // If no participant with that id is in the fragment's list, nothing is
                    // renamed, but the list is still saved and refreshed.
                    all.firstOrNull { it.id == participant.id }?.name = newName
                    fragment.saveParticipants(all)
                    fragment.refreshList()
                    val message = fragment.getString(R.string.list_name_updated)
                    SnackbarHelper.showMessage(Snackbar.LENGTH_SHORT, fragment, message)
                }
            }
            2 -> {
                // Delete a draw list
                val ctx = first as Context
                val f = second as DrawListsFragment
                val listToDelete = third as DrawList
                // Works on a mutable copy of the stored lists, so nothing changes in preferences
                // until the save below.
                val lists = Prefs.getDrawLists(ctx).toMutableList()
                // Each stored list is tested with the `ProjectorCallback` predicate, and every
                // list for which it returns true is removed, duplicates included.
                lists.removeAll { ProjectorCallback(1, listToDelete).invoke(it) == true }

                // Saving before the active-id check means a replacement is chosen from, and stored
                // alongside, the already reduced lists.
                Prefs.saveDrawLists(ctx, lists)

                // If deleted list was active, select another or clear
                if (Prefs.getActiveListId(ctx) == listToDelete.id) {
                    // The first remaining list becomes the replacement; no active id (null) is stored
                    // when none remain. The tombola then follows the new active list.
                    if (lists.isNotEmpty()) {
                        Prefs.setActiveListId(ctx, lists.first().id)
                    } else {
                        Prefs.setActiveListId(ctx, null)
                    }
                    (f.activity as? com.norrador.supertool.TombolaActivity)?.refreshTombolaFragment()
                }

                // The fragment is refreshed whether or not the deleted list was the active one.
                f.refreshLists()
            }
            3 -> {
                // ScreenFragment PIN
                val input = first as EditText
                val ctx = second as Context
                val fragment = third as ScreenFragment
                // Surrounding spaces are dropped first, so " 1234 " is accepted as "1234". A null
                // text becomes empty and falls to the error toast.
                val pin = input.text?.toString()?.trim() ?: ""
                if (pin.length == 4) {
                    // The enabled flag is written before the code, and both writes use `apply`, so
                    // they are saved in the background.
                    Prefs.getPrefs(ctx).edit()
                        .putBoolean("projweb_pin_enabled", true).apply()
                    Utils.prefsEditor(ctx, "ctx", pin, "pin", ctx)
                        .putString("projweb_pin_code", pin)
                        .apply()
                    // The sync runs after both preference writes have been queued.
                    ProjectorManager.syncPin(ctx)
                    fragment.showToast("\u2705 PIN activ\u00e9")
                } else {
                    fragment.showToast("Entre exactement 4 chiffres")
                }
            }
            else -> {
                // SettingsFragment reset of the checked categories
                val checkBoxes = first as ArrayList<CheckBox>
                val fragmentRef = second as SettingsFragment
                val items = third as List<CheckItem>
                var anyReset = false
                checkBoxes.forEachIndexed { index, checkBox ->
                    if (checkBox.isChecked) {
                        items[index].action()
                        anyReset = true
                    }
                }
                // The refresh and the message appear only when at least one box was checked. With
                // none checked, the dialog just closes.
                if (anyReset) {
                    fragmentRef.refreshAll()
                    val message = fragmentRef.getString(R.string.reset_done)
                    SnackbarHelper.showMessage(Snackbar.LENGTH_SHORT, fragmentRef, message)
                }
            }
        }
    }
}
