/*
 * Finishes an import on a DataFragment: hides the footer, re-enables the import control, refreshes
 * the count and shows a short snackbar with the number of items in the given list.
 */
package app.ui

import android.view.View
import com.norrador.supertool.R
import com.norrador.supertool.fragments.DataFragment
import com.google.android.material.snackbar.Snackbar

class ResultSnackbarCoroutine(
    private val fragment: DataFragment,
    private val items: ArrayList<*>
) {
    fun show() {
        fragment.binding!!.footerView.visibility = View.GONE
        fragment.binding!!.importAffectation.isEnabled = true
        fragment.updateCount()
        Snackbar.make(fragment.requireView(), fragment.getString(R.string.items_imported_merged, items.size), Snackbar.LENGTH_SHORT).show()
    }
}
