package app.background

import android.widget.GridLayout

/**
 * Passes the picked index to `onIndexSelected`, then posts a [CallbackRunnable]
 * on the grid.
 */
class GridPostAction(
    private val sheet: BackgroundSheet,
    private val grid: GridLayout,
    private val items: List<*>,
    private val callback: () -> Any?,
    private val onIndexSelected: (Int) -> Any?,
    private val flag: Boolean
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Throws ClassCastException if the argument is not a Number. A Long or Double is truncated
        // to Int.
        val i = (p1 as Number).toInt()
        onIndexSelected.invoke(i)
        // The runnable is posted after the callback, so it runs on a later pass of the grid's
        // message loop.
        grid.post(CallbackRunnable(1, sheet, grid, items, callback, onIndexSelected, flag))
        return Unit
    }
}
