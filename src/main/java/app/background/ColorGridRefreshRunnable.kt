package app.background

import android.widget.GridLayout

/**
 * Reconstruit la grille de couleurs.
 */
class ColorGridRefreshRunnable private constructor(
    val kind: Int, val sheet: Any, val grid: Any, val colors: Any,
    val onTap: Any?, val getSelected: Any?, val flag: Boolean
) : Runnable {
    /**
     * onTap is stored before getSelected, swapped relative to the parameters, and run casts them
     * back in that order.
     */
    constructor(kind: Int, sheet: BackgroundSheet, grid: GridLayout, colors: List<*>, getSelected: () -> Any?, onTap: (Int) -> Any?, animated: Boolean) : this(kind, sheet, grid, colors, onTap, getSelected, animated)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 run the same call here; only the flag passed through differs.
            0, 1 -> (sheet as BackgroundSheet).buildColorGrid(grid as GridLayout, colors as List<Int>, onTap as Function1<Int, Unit>, getSelected as Function0<Int>, flag)
        }
    }
}
