/*
 * Hides the fragment's footer, enables its secondary button, then shows a long snackbar built from
 * a string resource.
 */
package app.ui

import android.view.View
import com.norrador.supertool.fragments.DataFragment
import com.google.android.material.snackbar.Snackbar

fun DataFragmentUpdate(fragment: DataFragment) {
    // binding must be non-null here, or the !! throws.
    fragment.binding!!.footerView.visibility = View.GONE
    fragment.binding!!.secondaryButton.isEnabled = true

    val message = fragment.getString(2132017335)
    // requireView throws if the fragment's view has not been created or is already destroyed.
    Snackbar.make(fragment.requireView(), message, Snackbar.LENGTH_LONG).show()
}
