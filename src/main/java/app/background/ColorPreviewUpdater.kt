/*
 * Builds a color from the progress of three SeekBars and paints it onto the preview view's
 * background. SeekBarListener calls it on each progress change.
 */
package app.background

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.SeekBar

class ColorPreviewUpdater private constructor(
    val index: Int,
    val previewView: View,
    val redBar: SeekBar,
    val greenBar: SeekBar,
    val blueBar: SeekBar
) : () -> Any? {
    /**
     * Argument order picks the index: with the view first the index is 0, as in
     * ColorPreviewUpdater(v, r, g, b). The other constructor takes the view last and gives index
     * 1.
     */
    constructor(previewView: View, red: SeekBar, green: SeekBar, blue: SeekBar) : this(0, previewView, red, green, blue)

    constructor(red: SeekBar, green: SeekBar, blue: SeekBar, previewView: View) : this(1, previewView, red, green, blue)

    override fun invoke(): Any? {
        when (index) {
            0 -> {
                val color = Color.rgb(redBar.progress, greenBar.progress, blueBar.progress)
                // If the background is not a GradientDrawable, nothing is painted and null is
                // returned; otherwise setColor's result is returned.
                return (previewView.background as? GradientDrawable)?.setColor(color)
            }
            else -> {
                val color = Color.rgb(redBar.progress, greenBar.progress, blueBar.progress)
                return (previewView.background as? GradientDrawable)?.setColor(color)
            }
        }
    }
}
