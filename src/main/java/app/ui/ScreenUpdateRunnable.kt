/*
 * Sets the visibility of one row on a fragment chosen by caseId: the viewer-code row for case 0
 * and keyRow2 for case 1. The row is hidden when entered is true and shown otherwise. A null
 * binding turns the run into a no-op, as does any other caseId.
 */
package app.ui

import android.view.View
import com.norrador.supertool.fragments.ScreenFragment

internal class ScreenUpdateRunnable(
    private val caseId: Int,
    private val arg: Any,
    private val entered: Boolean
) : Runnable {

    override fun run() {
        when (caseId) {
            0 -> {
                // StreamControlFragment : masquer layoutViewerCodeRow quand on entre
                (arg as StreamControlFragment).binding?.layoutViewerCodeRow?.visibility =
                    if (entered) View.GONE else View.VISIBLE
            }

            1 -> {
                // ScreenFragment : masquer keyRow2 quand on entre
                (arg as ScreenFragment).binding?.keyRow2?.visibility =
                    if (entered) View.GONE else View.VISIBLE
            }
        }
    }
}
