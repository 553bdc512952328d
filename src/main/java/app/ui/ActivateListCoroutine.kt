package app.ui

import android.content.Context
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant
import com.norrador.supertool.utils.Prefs

/**
 * Crée une nouvelle liste avec les éléments donnés, l'ajoute à la collection, et la sauvegarde.
 *
 * - Si l'identifiant actif ne correspond à aucune liste, la nouvelle liste devient la liste active.
 */
suspend fun DrawListsFragment.activateListCoroutine(
    listName: String,
    items: List<Participant>
) {
    // Without a binding, nothing is created, saved or shown.
    if (binding == null) return
    val currentLists = Prefs.getDrawLists(requireContext()).toMutableList()
    val newList = DrawList(name = listName, participants = items.toMutableList())
    currentLists.add(newList)
    Prefs.saveDrawLists(requireContext(), currentLists)

    // The new list becomes active only when the stored active id is missing or matches no saved
    // list. A valid active list is kept.
    if (currentLists.none { it.id == requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).getString("active_list_id", null) }) {
        requireContext().getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE).edit().putString("active_list_id", newList.id).apply()
    }

    // Refreshes only after saving, so the display matches the stored collection.
    refreshLists()
    showList(newList)
}
