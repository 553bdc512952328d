package app.drawlists

import androidx.recyclerview.widget.RecyclerView
import app.binding.ToolbarRowBinding

/**
 * Holds the row binding so binding reaches views without lookups.
 */
class DrawListViewHolder(val binding: ToolbarRowBinding) : RecyclerView.ViewHolder(binding.root)
