/*
 * Resets the ListFragment's import controls the same way the success path does, then shows a
 * generic error snackbar.
 */
package app.ui

import app.util.SnackbarHelper
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ListFragment

internal fun ListFragment.listErrorContinuation() {
    binding.outlinedLabelOne.visibility = android.view.View.GONE
    binding.labelTwo.isEnabled = true
    SnackbarHelper.showMessage(0, this, getString(R.string.error_occurred))
}
