/*
 * Wraps a row binding so that bind code can reach the row's views.
 */
package app.drawlists

import androidx.recyclerview.widget.RecyclerView
import app.binding.DrawListRowBinding

class DrawListViewHolder(val binding: DrawListRowBinding) : RecyclerView.ViewHolder(binding.root)
