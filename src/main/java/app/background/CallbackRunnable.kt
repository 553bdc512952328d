package app.background

import android.widget.GridLayout

/**
 * Reconstruit la grille de couleurs, ou relaie une erreur de chargement média au listener.
 */
class CallbackRunnable private constructor(
    val kind: Int, val first: Any, val second: Any, val third: Any,
    val fourth: Any?, val extra: Any?, val flag: Boolean
) : Runnable {
    /**
     * onTap is stored in fourth and getSelected in extra, swapped relative to the parameters, and
     * run casts them back in that order.
     */
    constructor(kind: Int, sheet: BackgroundSheet, grid: GridLayout, colors: List<*>, getSelected: () -> Any?, onTap: (Int) -> Any?, animated: Boolean) : this(kind, sheet, grid, colors, onTap, getSelected, animated)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 run the same call here; only the flag passed through differs.
            0, 1 -> (first as BackgroundSheet).buildColorGrid(second as GridLayout, third as List<Int>, fourth as Function1<Int, Unit>, extra as Function0<Int>, flag)
        }
    }
}
