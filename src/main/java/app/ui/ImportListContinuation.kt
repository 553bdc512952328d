/*
 * Finishes a list import on the ListFragment. It hides outlinedLabelOne and re-enables labelTwo,
 * then either reports an error or appends the imported list to the stored draw lists.
 */
package app.ui

import app.util.SnackbarHelper
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant

internal fun ListFragment.importListContinuation(result: Pair<String, List<String>>?) {
    binding.outlinedLabelOne.visibility = android.view.View.GONE
    binding.labelTwo.isEnabled = true
    // A null result shows only the error snackbar and saves nothing.
    if (result == null) {
        SnackbarHelper.showMessage(0, this, getString(R.string.error_occurred))
        return
    }
    val (name, names) = result
    val context = requireContext()
    val currentLists = Prefs.getDrawLists(context).toMutableList()
    // Participants are numbered from 1 in input order, so ["A","B"] become Participant(1,"A") and
    // Participant(2,"B").
    val newList = DrawList(name = name, participants = names.mapIndexed { i, n -> Participant(i + 1, n) }.toMutableList())
    currentLists.add(newList)
    Prefs.saveDrawLists(context, currentLists)
    SnackbarHelper.showMessage(0, this, "Liste \"${name}\" importée (${names.size} participants)")
    onListImported?.invoke()
}
