/*
 * Renames a list by matching its id among the lists reread from Prefs, then writes the whole set
 * back as JSON under draw_lists and refreshes the fragment.
 */
package app.ui

import android.content.Context
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.models.DrawList
import com.google.gson.Gson

/**
 * Renomme directement une liste dans les prefs via un callback.
 */
class RenameListAction(
    val fragment: DrawListsFragment,
) : Function2<DrawList, String, Unit> {

    override fun invoke(list: DrawList, newName: String) {
        val ctx   = fragment.requireContext()
        val lists = Prefs.getDrawLists(ctx).toMutableList()

        // If no stored list has this id, nothing changes, but the unchanged set is still
        // rewritten.
        lists.firstOrNull { it.id == list.id }?.name = newName

        fragment.requireContext()
            .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString("draw_lists", Gson().toJson(lists))
            .apply()

        fragment.refreshLists()
    }
}
