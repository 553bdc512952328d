/*
 * Dismisses the given dialog on click; every kind, including values outside 0 to 3, leads to the
 * same dismiss call.
 */
package app.ui

import android.view.View
import androidx.appcompat.app.AlertDialog

class DialogDismissClickListener(val dialog: AlertDialog, val kind: Int) : View.OnClickListener
{
    override fun onClick(v: View)
    {
        when (kind)
        {
            0 -> dialog.dismiss()
            1 -> dialog.dismiss()
            2 -> dialog.dismiss()
            3 -> dialog.dismiss()
            else -> dialog.dismiss()
        }
    }
}
