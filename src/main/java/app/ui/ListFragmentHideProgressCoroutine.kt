/*
 * Hides the list fragment's progress label and shows the generic unknown-error snackbar, as after
 * a failed link import.
 */
package app.ui

import android.view.View
import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment

class ListFragmentHideProgressCoroutine(private val fragment: ListFragment) {
    suspend fun run() {
        fragment.binding.outlinedLabelOne.visibility = View.GONE
        SnackbarHelper.showMessage(0, fragment, fragment.getString(R.string.error_unknown))
    }
}
