/*
 * Keeps the owning adapter and the card binding. The binding's `rootView` must be a
 * `LinearLayout`, or construction throws.
 */
package app.drawlists

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ToggleCardBinding

class ParticipantViewHolder(
    val owner: ParticipantAdapter,
    val binding: ToggleCardBinding
) : RecyclerView.ViewHolder(binding.rootView as LinearLayout)
