/*
 * Handles two kinds of settings click, set by the secondary constructor used: deleting one stored
 * deco item, or opening a dialog that edits a custom colour with red, green and blue bars and
 * passes them to CustomColorConfirmListener when OK is pressed.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import app.background.ColorPreviewUpdater
import app.background.SeekBarListener
import com.norrador.supertool.R
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import java.io.File

/**
 * kind selects the onClick branch; target is a Context for kind 0 or a ColorTarget for kind 1, and
 * color is the item index for kind 0 or the starting colour for kind 1.
 */
class SettingsClickListener2 private constructor(
    private val kind: Int,
    private val target: Any,
    private val color: Int,
    private val fragment: SettingsFragment
) : View.OnClickListener {

    constructor(index: Int, context: Context, fragment: SettingsFragment) : this(0, context, index, fragment)
    constructor(fragment: SettingsFragment, colorTarget: ColorTarget, color: Int) : this(1, colorTarget, color, fragment)

    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val context = target as Context
                val list = Prefs.getDecoItems(context).toMutableList()
                // An index past the end of the stored list does nothing.
                if (color < list.size) {
                    val item = list.removeAt(color)
                    // Sources not starting with "http" are taken as local file paths, so their
                    // file is deleted along with the entry.
                    if (!item.source.startsWith("http")) File(item.source).delete()
                    Prefs.setDecoItems(context, list)
                    fragment.rebuildItemList()
                    (fragment.activity as? TombolaActivity)?.notifyTombolaFragment()
                }
            }
            else -> {
                val colorTarget = target as ColorTarget
                fragment.popupWindow?.dismiss()
                val context = fragment.requireContext()
                val density = fragment.resources.displayMetrics.density
                val layout = LinearLayout(context)
                layout.orientation = LinearLayout.VERTICAL
                // Vertical padding reuses the 8 dp corner radius: at density 2 that gives 32 px
                // left and right and 16 px top and bottom.
                val horizontalPadding = (16 * density).toInt()
                val cornerRadius = 8 * density
                val verticalPadding = cornerRadius.toInt()
                layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                // Aperçu de la couleur en cours d'édition
                val preview = View(context)
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (60 * density).toInt())
                params.bottomMargin = (12 * density).toInt()
                preview.layoutParams = params
                val drawable = GradientDrawable()
                drawable.setColor(color)
                drawable.cornerRadius = cornerRadius
                preview.background = drawable
                layout.addView(preview)
                // Each bar starts at one channel of the current colour, e.g. 0xFF336699 starts at
                // R 0x33, G 0x66, B 0x99; alpha gets no bar.
                val redBar = SettingsFragment.addColorSeekBar(context, layout, density, "R", Color.red(color), 0xFFFF4444.toInt())
                val greenBar = SettingsFragment.addColorSeekBar(context, layout, density, "G", Color.green(color), 0xFF44FF44.toInt())
                val blueBar = SettingsFragment.addColorSeekBar(context, layout, density, "B", Color.blue(color), 0xFF4444FF.toInt())
                val updater = ColorPreviewUpdater(redBar, greenBar, blueBar, preview)
                // All three bars report to the one updater built with the preview view.
                for (bar in listOf(redBar, greenBar, blueBar)) {
                    bar.setOnSeekBarChangeListener(SeekBarListener(1, updater))
                }
                // Cancel gets no listener, so it only closes the dialog and nothing is saved.
                AlertDialog.Builder(context, R.style.Theme_Supertool_Dialog)
                    .setTitle("Couleur personnalisée")
                    .setView(layout)
                    .setPositiveButton("OK", CustomColorConfirmListener(fragment, context, colorTarget, redBar, greenBar, blueBar))
                    .setNegativeButton(fragment.getString(R.string.cancel), null)
                    .show()
            }
        }
    }
}
