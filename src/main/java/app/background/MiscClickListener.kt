/*
 * Routes a click to one of seven small UI actions chosen by kind, casting the two untyped
 * constructor arguments per branch. Some branches toggle a panel's visibility and rotate an
 * indicator. Others work with stored data: adding an imported draw list and showing it in a
 * ListFragment, or clearing the draw history. The rest run a task and update a save button, open a
 * PIN prompt, or hide and shrink a sound-level view. State shared with other code lives in the
 * arguments, such as the Ref.BooleanRef in kind 0, and in the supertool_prefs preferences.
 */
package app.background

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.drawlists.DialogClickListener
import app.ui.BackgroundTask
import app.ui.DrawListsFragment
import app.ui.HideListContainerAction
import app.ui.PhoneLiveSettingsFragment
import app.ui.SoundLimitFragment
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.models.DrawList
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norrador.supertool.utils.Prefs
import kotlin.jvm.internal.Ref

// Shared click listener; kind selects which action runs.
class MiscClickListener(val kind: Int, val firstArg: Any?, val secondArg: Any?) : View.OnClickListener {

    /**
     * Kinds outside 0 to 6 match no branch, so the click does nothing. In kind 1 the new list
     * becomes active when no id is stored, and also when the stored id matches no saved list,
     * because the check runs over the updated lists.
     */
    override fun onClick(v: View) { when (kind) {
        // The BooleanRef keeps the expanded state between clicks. If it starts false, the first
        // click sets it true, shows the panel and turns the control to 180 degrees.
        0 -> { firstArg as Ref.BooleanRef; secondArg as HomeSettingsSheet; firstArg.element = !firstArg.element; secondArg.binding!!.panel.visibility = if (firstArg.element) View.VISIBLE else View.GONE; secondArg.binding!!.tertiaryControl.animate().rotation(if (firstArg.element) 180f else 0f).setDuration(200L).start() }
        // Add an imported list, make it active if no list is active, and show it.
        1 -> { firstArg as BottomSheetDialog; secondArg as DrawListsFragment; firstArg.dismiss(); val ctx = secondArg.requireContext(); val lists = Prefs.getDrawLists(ctx).toMutableList(); val newList = DrawList(name = "Importée"); lists.add(newList); Prefs.saveDrawLists(ctx, lists); if (lists.none { it.id == ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).getString("active_list_id", null) }) ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putString("active_list_id", newList.id).apply(); secondArg.refreshLists(); val frag = ListFragment(); frag.listId = newList.id; frag.onRefresh = HideListContainerAction(secondArg, 0); frag.onListImported = HideListContainerAction(secondArg, 1); secondArg.childFragmentManager.beginTransaction().replace(R.id.list_editor_view, frag, "list_" + newList.id).commit(); secondArg.binding!!.iconView.visibility = View.VISIBLE }
        // The task runs before updateSaveButton is called, on the same thread as the click.
        2 -> { firstArg as BackgroundTask; secondArg as PhoneLiveSettingsFragment; firstArg.invoke(); PhoneLiveSettingsFragment.updateSaveButton(secondArg, 6, true) }
        // Ask for a 4-digit PIN.
        3 -> { firstArg as AlertDialog; secondArg as ScreenFragment; firstArg.dismiss(); val ctx = secondArg.requireContext(); val inp = EditText(ctx).apply { hint = "4 chiffres"; inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD; filters = arrayOf(android.text.InputFilter.LengthFilter(4)); textSize = 28f; gravity = android.view.Gravity.CENTER; setPadding(0,16,0,16) }; val dlg = AlertDialog.Builder(ctx).setTitle("\uD83D\uDD10  Choisir un PIN").setMessage("4 chiffres \u2014 protège le style de ta salle").setView(inp).setPositiveButton("Confirmer", DialogClickListener(inp, ctx, secondArg, 3)).setNegativeButton("Annuler", null).show()
           // Focus and the visible soft-input mode are set after show() so the keyboard opens with
           // the dialog.
           inp.requestFocus(); dlg.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) }
        // The first argument must sit inside a ViewGroup, or the cast of its parent fails. If the
        // view is visible it becomes GONE and the arrow returns to 0 degrees; otherwise it shows
        // and the arrow turns to 90.
        4 -> { firstArg as View; secondArg as View; val parent = firstArg.parent as ViewGroup; androidx.transition.TransitionManager.beginDelayedTransition(parent, androidx.transition.AutoTransition()); val visible = firstArg.visibility == View.VISIBLE; firstArg.visibility = if (visible) View.GONE else View.VISIBLE; secondArg.animate().rotation(if (visible) 0f else 90f).setDuration(200).start() }
        // Setting width to 0 needs requestLayout to take effect; both steps do nothing when
        // panelLevelView is null.
        5 -> { secondArg as SoundLimitFragment; firstArg as View; firstArg.visibility = View.GONE; firstArg.setBackgroundColor(android.graphics.Color.BLACK); secondArg.panelLevelView?.let { it.layoutParams = it.layoutParams?.apply { width = 0 } }; secondArg.panelLevelView?.requestLayout() }
        // The dialog is dismissed only after the removal has been queued with apply.
        6 -> { firstArg as Context; secondArg as AlertDialog; firstArg.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().remove("draw_history").apply(); secondArg.dismiss() }
    } }
}
