/*
 * Swaps which of two LinearLayouts is visible: action 0 hides layout1 and shows layout2, any other
 * value does the reverse, and the layout being shown fades in over 150 ms.
 */
package app.ui

import android.view.View
import android.widget.LinearLayout

class LayoutSwitchTask(
    val layout1: LinearLayout,
    val layout2: LinearLayout,
    val action: Int,
) : Runnable {

    override fun run() {
        when (action) {
            0 -> { // expand: collapsed -> expanded
                layout1.visibility = View.GONE
                layout2.visibility = View.VISIBLE
                // Alpha is set to 0 first so the fade always starts from transparent.
                layout2.alpha = 0f
                layout2.animate().alpha(1f).setDuration(150).start()
            }
            else -> { // collapse: expanded -> collapsed
                layout2.visibility = View.GONE
                layout1.visibility = View.VISIBLE
                layout1.alpha = 0f
                layout1.animate().alpha(1f).setDuration(150).start()
            }
        }
    }
}
