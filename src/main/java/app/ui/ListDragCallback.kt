/*
 * Lets the fragment's list be reordered by vertical drag only: swiping does nothing and long press
 * does not start a drag. Each step moves the item inside adapter.items, and the full order is
 * saved and the list refreshed once the drag ends.
 */
package app.ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.norrador.supertool.fragments.ListFragment

class ListDragCallback(private val fragment: ListFragment) :
    ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
    ) {

    override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
        val adapter = fragment.adapter
        val fromPos = from.adapterPosition
        val toPos = to.adapterPosition
        val items = adapter.items
        // Moving from 0 to 2 on [a, b, c] gives [b, c, a].
        items.add(toPos, items.removeAt(fromPos))
        adapter.notifyItemMoved(fromPos, toPos)
        return true
    }

    override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {}

    override fun isLongPressDragEnabled(): Boolean = false

    override fun clearView(rv: RecyclerView, vh: RecyclerView.ViewHolder) {
        super.clearView(rv, vh)
        fragment.saveParticipants(fragment.adapter.items.toList().toMutableList())
        fragment.refreshList()
    }
}
