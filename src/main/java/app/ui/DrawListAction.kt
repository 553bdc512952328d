/*
 * Turns an action code into work on one DrawList, used as the (DrawList) -> Unit callback of a
 * DrawListsFragment. Code 0 stores the list's id as active_list_id and notifies the
 * TombolaActivity. Code 1 hands the list to showList. Code 2 appends a duplicate to the stored
 * lists. Any other code opens a delete confirmation dialog. Codes 0 and 2 write straight to
 * supertool_prefs, and code 2 then asks the owner to refresh so the screen matches what was saved.
 */
package app.ui

import android.content.Context
import app.background.ClickHandler
import app.drawlists.DialogClickListener
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.models.DrawList
import com.google.gson.Gson

class DrawListAction(
    val owner: DrawListsFragment,
    val actionType: Int,
) : Function1<DrawList, Unit> {

    override fun invoke(list: DrawList) {
        when (actionType) {

            0 -> {
                // Passe en mode tirage sur cette liste
                val ctx = owner.requireContext()
                ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString("active_list_id", list.id)
                    .apply()
                (owner.activity as? TombolaActivity)?.notifyTombolaFragment()
            }

            1 -> {
                owner.showList(list)
            }

            2 -> {
                val ctx = owner.requireContext()
                // Works on a fresh mutable copy of the stored lists. The duplicate goes at the end
                // with a " (copie)" suffix, and copy() is called on each participant so its
                // participant list is a separate MutableList.
                val lists = Prefs.getDrawLists(ctx).toMutableList()
                lists.add(
                    DrawList(
                        name         = "${list.name} (copie)",
                        participants = list.participants.map { it.copy() }.toMutableList(),
                    )
                )
                ctx.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString("draw_lists", Gson().toJson(lists))
                    .apply()
                owner.refreshLists()
            }

            else -> {
                val ctx = owner.requireContext()
                // Deletion waits for the Supprimer button through DialogClickListener; Annuler has
                // no listener, so it only closes the dialog.
                androidx.appcompat.app.AlertDialog.Builder(ctx, R.style.Theme_Supertool_Dialog)
                    .setTitle("Supprimer « ${list.name} » ?")
                    .setMessage("${list.participants.size} participant(s) seront perdus.")
                    .setPositiveButton("Supprimer", DialogClickListener(ctx, list, owner))
                    .setNeutralButton("Exporter XML", ClickHandler(3, owner, list))
                    .setNegativeButton("Annuler", null)
                    .show()
            }
        }
    }
}
