/*
 * Removes fragment.hideDialogRunnable from fragment.dialogHandler when the dialog is dismissed, so
 * a queued post of it is dropped.
 */
package app.ui

import android.content.DialogInterface
import com.norrador.supertool.fragments.TombolaFragment

class DialogDismissListener(val fragment: TombolaFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        fragment.hideDialogRunnable?.let { fragment.dialogHandler.removeCallbacks(it) }
    }
}
