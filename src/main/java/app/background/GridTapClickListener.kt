/*
 * Forwards the tapped cell's color to onTap. When enabled is false, it also posts a grid refresh,
 * so the redraw runs after the current click.
 */
package app.background

class GridTapClickListener(
    private val color: Int,
    private val owner: BackgroundSheet,
    private val grid: android.widget.GridLayout,
    private val colors: List<Int>,
    private val getSelected: () -> Int,
    private val onTap: (Int) -> Unit,
    private val enabled: Boolean
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        onTap(color)
        if (!enabled) grid.post(ColorGridRefreshRunnable(0, owner, grid, colors, getSelected, onTap, enabled))
    }
}
