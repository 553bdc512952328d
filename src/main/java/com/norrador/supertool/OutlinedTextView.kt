package com.norrador.supertool

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn with an optional halo (a blurred glow behind the glyphs) and an optional outline
 * (a stroke around them) under its normal fill. Widths are in px; 0 turns the effect off.
 */
class OutlinedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var outlineColor: Int = 0xFF000000.toInt()
        set(value) { field = value; invalidate() }
    var outlineWidth: Float = 0f
        set(value) { field = value; invalidate() }
    var haloColor: Int = 0xFF000000.toInt()
        set(value) { field = value; invalidate() }
    var haloWidth: Float = 0f
        set(value) { field = value; invalidate() }

    // setTextColor invalidates; the colour swaps made while drawing must not schedule a redraw.
    private var drawing = false

    override fun invalidate() {
        if (!drawing) super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawing = true
        val fill = currentTextColor
        if (haloWidth > 0f) {
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = haloWidth
            paint.setShadowLayer(haloWidth, 0f, 0f, haloColor)
            setTextColor(haloColor)
            super.onDraw(canvas)
            paint.clearShadowLayer()
        }
        if (outlineWidth > 0f) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = outlineWidth
            paint.strokeJoin = Paint.Join.ROUND
            setTextColor(outlineColor)
            super.onDraw(canvas)
        }
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f
        if (currentTextColor != fill) setTextColor(fill)
        super.onDraw(canvas)
        drawing = false
    }
}
