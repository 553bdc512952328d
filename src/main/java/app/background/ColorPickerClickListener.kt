/*
 * Opens an RGB dialog to edit the currently selected color: three sliders start from its channels,
 * a swatch previews their mix live, and OK passes the sliders to RgbConfirmListener. That listener
 * also gets a ColorPickedCallback built from this listener's own arguments, so the pick is applied
 * there.
 */
package app.background

import com.norrador.supertool.R

class ColorPickerClickListener(
    private val owner: BackgroundSheet,
    private val grid: android.widget.GridLayout,
    private val colors: List<Int>,
    private val getSelected: () -> Int,
    private val onTap: (Int) -> Unit,
    private val enabled: Boolean
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        // Read once per click, so the dialog starts from whatever is selected when it opens.
        val current = getSelected()
        val onColorPicked = ColorPickedCallback(owner, grid, colors, getSelected, onTap, enabled)
        val context = owner.requireContext(); val dp = owner.resources.displayMetrics.density
        val root = android.widget.LinearLayout(context).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            val pad = (16 * dp).toInt(); setPadding(pad, (8 * dp).toInt(), pad, (8 * dp).toInt())
        }
        val preview = android.view.View(context).apply {
            layoutParams = android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (56 * dp).toInt()).also { it.bottomMargin = (10 * dp).toInt() }
            background = android.graphics.drawable.GradientDrawable().also { it.setColor(current); it.cornerRadius = 8 * dp }
        }
        root.addView(preview)
        // Only the red, green and blue channels seed the sliders, so alpha is dropped. For
        // example, 0xFF3366CC gives 51, 102 and 204.
        val sR = BackgroundSheet.createSliderRow(context, root, dp, "R", android.graphics.Color.red(current), 0xFFFF4444.toInt())
        val sG = BackgroundSheet.createSliderRow(context, root, dp, "G", android.graphics.Color.green(current), 0xFF44FF44.toInt())
        val sB = BackgroundSheet.createSliderRow(context, root, dp, "B", android.graphics.Color.blue(current), 0xFF4444FF.toInt())
        listOf(sR,sG,sB).forEach { it.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            // The preview is recomputed from all three sliders, whichever one moved, and Color.rgb
            // always yields an opaque color.
            override fun onProgressChanged(b: android.widget.SeekBar?, p: Int, f: Boolean) { preview.setBackgroundColor(android.graphics.Color.rgb(sR.progress, sG.progress, sB.progress)) }
            override fun onStartTrackingTouch(b: android.widget.SeekBar?) {}; override fun onStopTrackingTouch(b: android.widget.SeekBar?) {}
        })}
        androidx.appcompat.app.AlertDialog.Builder(context, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dialog_Alert)
            .setTitle("RGB").setView(root)
            .setPositiveButton("OK", RgbConfirmListener(onColorPicked, sR, sG, sB))
            .setNegativeButton(owner.getString(R.string.common_cancel), null).show()
    }
}
