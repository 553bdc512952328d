package app.util

import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar

/**
 * One snackbar helper for the fragments; the Int is the Snackbar duration (0 = LENGTH_LONG,
 * -1 = LENGTH_SHORT). show, showSnackbar and showMessage are the names its callers use.
 */
object SnackbarHelper {
    fun show(duration: Int, fragment: Fragment, message: String) {
        Snackbar.make(fragment.requireView(), message, duration).show()
    }

    fun showSnackbar(duration: Int, fragment: Fragment, message: String) = show(duration, fragment, message)

    fun showMessage(duration: Int, fragment: Fragment, message: String) = show(duration, fragment, message)
}
