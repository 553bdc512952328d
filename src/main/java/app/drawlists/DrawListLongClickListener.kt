/*
 * Handles long presses for the draw-list and participant lists, choosing the action by `kind` and
 * casting `adapter` and `item` to match. Kind 0 opens a rename dialog prefilled with the list
 * name, whose OK button is a kind-0 `DialogClickListener`. Kind 1 passes the participant to the
 * adapter's long-click callback. Any other kind passes the holder to `selectedHolder` while the
 * adapter is enabled. The press is always reported as handled.
 */
package app.drawlists

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.background.DispatchRunnable
import com.norrador.supertool.models.DrawList
import com.norrador.supertool.models.Participant

class DrawListLongClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val item: Any,
    private val kind: Int
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {

        when (kind) {
            0 -> {
                // DrawListAdapter — rename list
                val owner = adapter as DrawListAdapter
                val list = item as DrawList

                val context = v.context
                    val input = EditText(context).apply {
                        setText(list.name)
                        // The whole current name is selected, so typing replaces it instead of
                        // adding to it.
                        selectAll()
                        inputType = android.text.InputType.TYPE_CLASS_TEXT or
                            android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    }
                    // Converts 16dp to pixels. At density 2.0 this gives 32, so the padding is 32
                    // on the sides, 16 on top and 0 at the bottom.
                    val dp16 = (16 * context.resources.displayMetrics.density).toInt()
                    androidx.appcompat.app.AlertDialog.Builder(context)
                        .setTitle("Renommer")
                        .setView(FrameLayout(context).apply {
                            setPadding(dp16, dp16 / 2, dp16, 0)
                            addView(input)
                        })
                        .setPositiveButton(
                            "OK",
                            app.drawlists.DialogClickListener(input, owner, list, 0)
                        )
                        .setNegativeButton("Annuler", null)
                        .show()
                    // Posting queues the runnable on the input's message queue, so it runs after
                    // `show()` returns and the dialog's views exist.
                    input.post(DispatchRunnable(1, input, context))
            }
            1 -> {
                // ParticipantAdapter — long click callback
                val owner = adapter as ParticipantAdapter
                val participant = item as Participant
                owner.onItemLongClick(participant)
            }
            else -> {
                // ParticipantAdapter — holder callback, only when enabled
                val owner = adapter as ParticipantAdapter
                val holder = item as ParticipantViewHolder
                // Nothing happens while the adapter is disabled or has no selectedHolder.
                if (owner.enabled && owner.selectedHolder != null) {
                    owner.selectedHolder?.invoke(holder)
                }
            }
        }
        // Returning true consumes the long press, so no normal click is delivered after it.
        return true
    }
}
