/*
 * Runs when a tab is clicked and passes the thirteen values captured at construction straight to
 * DrawListsFragment.setupOptionStates. The listener keeps no state and does nothing beyond that
 * call, so every click sends the same views, context, background provider and colour that were
 * given when it was built.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.background.BackgroundProvider

/**
 * Click handler that forwards its stored views to DrawListsFragment.setupOptionStates, with mode as the
 * final argument. Any mode outside 0 to 2 is sent as 3.
 */
class OptionTabClickListener(
    private val layoutA: LinearLayout?,
    private val layoutB: LinearLayout?,
    private val layoutC: LinearLayout?,
    private val layoutD: LinearLayout?,
    private val textA: TextView?,
    private val textB: TextView?,
    private val textC: TextView?,
    private val activeLayout: LinearLayout?,
    private val context: Context,
    private val unselectedBg: BackgroundProvider,
    private val view: View?,
    private val unselectedTextColor: Int,

    // Indice d'option transmis à setupOptionStates (0 à 3)
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // mode never changes, so each instance always takes the same branch. The calls differ only
        // in their last literal: modes 0 to 2 pass their own value, and a value such as -1 or 7
        // falls to the last branch.
        when (mode) {
            0 -> DrawListsFragment.setupOptionStates(layoutA, layoutB, layoutC, layoutD, textA, textB, textC, activeLayout, context, unselectedBg, view, unselectedTextColor, 0)
            1 -> DrawListsFragment.setupOptionStates(layoutA, layoutB, layoutC, layoutD, textA, textB, textC, activeLayout, context, unselectedBg, view, unselectedTextColor, 1)
            2 -> DrawListsFragment.setupOptionStates(layoutA, layoutB, layoutC, layoutD, textA, textB, textC, activeLayout, context, unselectedBg, view, unselectedTextColor, 2)
            else -> DrawListsFragment.setupOptionStates(layoutA, layoutB, layoutC, layoutD, textA, textB, textC, activeLayout, context, unselectedBg, view, unselectedTextColor, 3)
        }
    }
}
