/*
 * Each click calls BackgroundSheet.highlightSelection with the stored screen, context, mode, chips
 * and callback; the view itself is ignored.
 */
package app.background

import android.content.Context
import android.view.View

class ChipClickListener(
    val screen: Int,
    val context: Context,
    val mode: String,
    val chips: Map<*, *>,
    val onMode: (String) -> Unit
) : View.OnClickListener {

    override fun onClick(view: View) { BackgroundSheet.highlightSelection(screen, context, mode, chips, onMode) }
}
