/*
 * Draws a placement grid: each draw converts cellDp to pixels, strokes faint lines at every step
 * inside the view, then two stronger lines through the centre.
 */
package com.norrador.supertool

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Placement grid shown over the draw screen while its elements can be moved: thin lines every
 * [cellDp] dp and stronger centre lines.
 */
class GridOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * The setter invalidates, so a new size redraws at once.
     */
    var cellDp = 40f
        set(value) { field = value; invalidate() }

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x33FFFFFF; strokeWidth = 1f }
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x88FF4757.toInt(); strokeWidth = 2f }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = cellDp * resources.displayMetrics.density
        // A zero or negative step would never advance the loops below, so nothing is drawn; e.g.
        // 40 dp at density 2.75 gives 110 px.
        if (step <= 0f) return
        // Starting at step and stopping before width leaves the edges unlined.
        var x = step
        while (x < width) { canvas.drawLine(x, 0f, x, height.toFloat(), linePaint); x += step }
        var y = step
        while (y < height) { canvas.drawLine(0f, y, width.toFloat(), y, linePaint); y += step }
        // Drawn last, the centre lines sit over the grid lines.
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), centerPaint)
        canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, centerPaint)
    }
}
