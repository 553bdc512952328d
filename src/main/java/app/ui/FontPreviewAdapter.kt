/*
 * Shows a font picker list in which each row gives a font's display name, drawn in that font at
 * 22sp. The row whose family equals selectedFamily gets a highlight color, and every other row
 * uses the theme's onSurface color.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.norrador.supertool.R

class FontPreviewAdapter(
    private val fontContext: Context,
    private val fonts: List<Pair<String, String>>,
    private val selectedFamily: String,
    labels: ArrayList<String>
) : ArrayAdapter<String>(fontContext, android.R.layout.simple_list_item_1, labels) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val tv = TextView(fontContext)
        val pad = 48
        tv.setPadding(pad, 32, pad, 32)

        // fonts is read by position while the row count comes from labels, so the two lists must
        // line up; each pair is a display name, then a family name.
        val (displayName, family) = fonts[position]
        tv.text = displayName
        tv.textSize = 22f
        tv.typeface = Typeface.create(family, Typeface.NORMAL)

        val defaultColor = ContextCompat.getColor(fontContext, R.color.md_theme_onSurface)

        tv.setTextColor(
            when {
                family == selectedFamily -> Color.parseColor("#2ED5C8") // highlight color
                else -> defaultColor
            }
        )
        return tv
    }
}
