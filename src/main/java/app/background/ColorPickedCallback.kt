package app.background

import android.widget.GridLayout

/**
 * Passes the picked colour to `onTap`, then posts a [ColorGridRefreshRunnable]
 * on the grid.
 */
class ColorPickedCallback(
    private val sheet: BackgroundSheet,
    private val grid: GridLayout,
    private val colors: List<*>,
    private val getSelected: () -> Any?,
    private val onTap: (Int) -> Any?,
    private val flag: Boolean
) : (Any?) -> Any? {
    override fun invoke(picked: Any?): Any? {
        // Throws ClassCastException if the argument is not a Number. A Long or Double is truncated
        // to Int.
        val color = (picked as Number).toInt()
        onTap.invoke(color)
        // The runnable is posted after the callback, so it runs on a later pass of the grid's
        // message loop.
        grid.post(ColorGridRefreshRunnable(1, sheet, grid, colors, getSelected, onTap, flag))
        return Unit
    }
}
