/*
 * Lets the user pick a start and an end color from a ten-color palette and set a vibration switch,
 * storing them in the "sovibre_prefs" shared preferences. The colors are previewed as two circles
 * and a left-to-right gradient. onCreateView looks up the required views and builds a
 * RowItemBinding; onViewCreated loads saved values, fills two palette rows with swatches and wires
 * listeners. selectedMode, set by PaletteToggleListener, decides which end a swatch tap changes,
 * and refreshPreviews redraws the circles, with a ring on the selected one, and the gradient.
 */
package app.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.binding.RowItemBinding
import com.norrador.supertool.R
import com.google.android.material.switchmaterial.SwitchMaterial

class ColorSettingsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; refreshPreviews returns early when it
     * is null, but onViewCreated and PaletteToggleListener assert it with !!.
     */
    var binding: RowItemBinding? = null

    /**
     * Holds "debut", "fin" or null when the palette is closed; compared as strings here and in
     * PaletteToggleListener.
     */
    var selectedMode: String? = null

    /**
     * These defaults match the fallbacks used when reading preferences in onViewCreated.
     */
    var debutColor: Int = Color.BLACK
    var finColor: Int = 0xFF3B8BEB.toInt()

    companion object {
        val swatchColors = listOf(
            0xFF000000.toInt(), 0xFF1A1A2E.toInt(), 0xFF3B8BEB.toInt(), 0xFF2ED573.toInt(), 0xFF00D4FF.toInt(),
            0xFFC084FC.toInt(), 0xFFFF4757.toInt(), 0xFFFFD700.toInt(), 0xFFF97316.toInt(), 0xFFFFFFFF.toInt()
        )

        // Selected swatches get the given ring; others get a fixed 2 px stroke, so strokeColor and
        // strokeWidth matter only when selected is true.
        fun createSwatchDrawable(color: Int, strokeColor: Int, strokeWidth: Int, selected: Boolean): GradientDrawable {
            return GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                if (selected) {
                    setStroke(strokeWidth, strokeColor)
                } else {
                    setStroke(2, 0x33FFFFFF)
                }
            }
        }
    }

    fun refreshPreviews() {
        val c = binding ?: return
        // A 4 dp ring truncated to whole pixels: at density 2.75 this is 11 px.
        val strokePx = (4 * requireContext().resources.displayMetrics.density).toInt()
        val accentColor = ContextCompat.getColor(requireContext(), R.color.accent)
        c.titleOrIcon.background = createSwatchDrawable(debutColor, accentColor, strokePx, selectedMode == "debut")
        c.subtitleOrIcon.background = createSwatchDrawable(finColor, accentColor, strokePx, selectedMode == "fin")
        c.materialOrView.background = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(debutColor, finColor)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_color_settings, container, false)
        // Local helper typed Nothing, so each lookup can fail inline with the resource name of the
        // missing view.
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val colorDebut = ViewBindings.findChildViewById<ImageView>(view, R.id.color_debut) ?: missing(R.id.color_debut)
        val colorFin = ViewBindings.findChildViewById<ImageView>(view, R.id.color_fin) ?: missing(R.id.color_fin)
        val colorPicker = ViewBindings.findChildViewById<LinearLayout>(view, R.id.color_picker) ?: missing(R.id.color_picker)
        val header = ViewBindings.findChildViewById<LinearLayout>(view, R.id.header) ?: missing(R.id.header)
        val paletteRow1 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.palette_row1) ?: missing(R.id.palette_row1)
        val paletteRow2 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.palette_row2) ?: missing(R.id.palette_row2)
        val switchVibration = ViewBindings.findChildViewById<SwitchMaterial>(view, R.id.switch_vibration) ?: missing(R.id.switch_vibration)
        // Required by the layout but not kept in the binding
        ViewBindings.findChildViewById<TextView>(view, R.id.text_title) ?: missing(R.id.text_title)
        ViewBindings.findChildViewById<TextView>(view, R.id.text_vibration) ?: missing(R.id.text_vibration)
        val pickerLabel = ViewBindings.findChildViewById<TextView>(view, R.id.tv_picker_label) ?: missing(R.id.tv_picker_label)
        val gradientPreview = ViewBindings.findChildViewById<View>(view, R.id.view_gradient) ?: missing(R.id.view_gradient)

        // Assumes the layout root is a LinearLayout; otherwise the cast throws.
        val root = view as LinearLayout
        binding = RowItemBinding(
            root, colorDebut, colorFin, colorPicker, header, paletteRow1, paletteRow2,
            switchVibration, pickerLabel, gradientPreview
        )
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that refreshPreviews does nothing once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Top padding becomes the system status bar height (0 if the resource is absent) plus 12
        // dp, which pushes the row below the status bar.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        val requiredMarginPx = (12 * resources.displayMetrics.density).toInt()
        val actionRow = binding!!.actionRow
        actionRow.setPadding(
            actionRow.paddingLeft,
            statusBarHeight + requiredMarginPx,
            actionRow.paddingRight,
            actionRow.paddingBottom
        )

        val prefs = requireContext().getSharedPreferences("sovibre_prefs", Context.MODE_PRIVATE)
        debutColor = prefs.getInt("color_debut", Color.BLACK)
        finColor = prefs.getInt("color_fin", 0xFF3B8BEB.toInt())
        val vibrationOn = prefs.getBoolean("vibration_on", true)

        binding!!.toggle.isChecked = vibrationOn
        // The listener is attached after isChecked is set, so restoring the saved value doesn't
        // fire it.
        binding!!.toggle.setOnCheckedChangeListener(app.ui.CheckedChangeAdapter(0, prefs))

        val density = requireContext().resources.displayMetrics.density
        // At density 2.0 swatches are 88 px square, with a 20 px end margin.
        val swatchSizePx = (44 * density).toInt()
        val swatchMarginPx = (10 * density).toInt()

        // The first row gets the last five colors and the second row the first five, splitting the
        // ten colors in two.
        val groups = listOf(
            binding!!.buttonOrLayout as LinearLayout to swatchColors.takeLast(5),
            binding!!.inputOrLayout as LinearLayout to swatchColors.take(5)
        )
        for ((row, colors) in groups) {
            // Cleared first so that repeated onViewCreated calls don't duplicate swatches.
            row.removeAllViews()
            for (color in colors) {
                val swatch = View(requireContext())
                val lp = LinearLayout.LayoutParams(swatchSizePx, swatchSizePx)
                lp.marginEnd = swatchMarginPx
                swatch.layoutParams = lp
                swatch.background = createSwatchDrawable(color, Color.WHITE, 3, false)
                swatch.setOnClickListener {
                    // A "debut" selection changes the start color; any other value, null included,
                    // changes the end color. Each tap is saved at once with apply().
                    if (selectedMode == "debut") {
                        debutColor = color
                        prefs.edit().putInt("color_debut", color).apply()
                    } else {
                        finColor = color
                        prefs.edit().putInt("color_fin", color).apply()
                    }
                    refreshPreviews()
                }
                row.addView(swatch)
            }
        }

        // Draws the first previews with the loaded colors before any swatch is tapped.
        refreshPreviews()

        // Mode 0 toggles the start-color palette; mode 1 toggles the end-color palette.
        binding!!.titleOrIcon.setOnClickListener(PaletteToggleListener(this, 0))

        binding!!.subtitleOrIcon.setOnClickListener(PaletteToggleListener(this, 1))
    }
}
