/*
 * Routes a click to one of the adapter's draw-list callbacks, chosen by the kind fixed at
 * construction, and passes the item the view was last bound with.
 */
package app.drawlists

import android.view.View
import com.norrador.supertool.models.DrawList

class DrawListClickListener(
    private val adapter: DrawListAdapter,
    private val item: DrawList,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        // kind 0 opens, 1 duplicates, 2 deletes; any other value, such as 3, opens.
        when (kind) { 0 -> adapter.onOpen(item)
            1 -> adapter.onDuplicate(item)
            2 -> adapter.onDelete(item)
            else -> adapter.onOpen(item) }
    }
}
