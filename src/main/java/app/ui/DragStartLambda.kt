/*
 * Wraps an ItemTouchHelper as a function, so passing it a view holder starts dragging that row.
 */
package app.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragStartLambda(private val helper: ItemTouchHelper) : (RecyclerView.ViewHolder) -> Unit {
    override fun invoke(vh: RecyclerView.ViewHolder) {
        helper.startDrag(vh)
    }
}
