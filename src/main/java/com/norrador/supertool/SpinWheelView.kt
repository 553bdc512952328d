package com.norrador.supertool

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import app.background.WheelEntry
import kotlin.jvm.JvmOverloads
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Canvas-drawn spin-the-wheel roulette with a fixed pointer at the top. */
class SpinWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val segmentColors = listOf(
        0xFF6C3CE7.toInt(), 0xFF00B4D8.toInt(), 0xFFE63946.toInt(), 0xFF2DC653.toInt(),
        0xFFF7B731.toInt(), 0xFFE91E8C.toInt(), 0xFF1565C0.toInt(), 0xFFFF6D00.toInt(),
        0xFF6A0DAD.toInt(), 0xFF00897B.toInt()
    )

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val segmentStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x55000000.toInt(); style = Paint.Style.STROKE; strokeWidth = 2f
    }
    private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 8f; color = 0xFF0D1128.toInt()
    }
    private val innerRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = 2f; color = 0xBB00D4FF.toInt()
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt(); textAlign = Paint.Align.CENTER; isFakeBoldText = true
        setShadowLayer(4f, 0f, 1f, 0xCC000000.toInt())
    }
    private val labelShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xDDFFFFFF.toInt(); textAlign = Paint.Align.CENTER
        setShadowLayer(3f, 0f, 1f, 0xAA000000.toInt())
    }
    private val hubPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt(); style = Paint.Style.FILL }
    private val hubRingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF00D4FF.toInt(); style = Paint.Style.STROKE; strokeWidth = 3f
    }
    private val pointerShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt(); style = Paint.Style.FILL
        setShadowLayer(10f, 0f, 4f, 0xCC000000.toInt())
    }
    private val pointerStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF00D4FF.toInt(); style = Paint.Style.STROKE; strokeWidth = 3.5f
        setShadowLayer(6f, 0f, 2f, 0xAA000000.toInt())
    }
    private val wheelShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x00000000; style = Paint.Style.FILL
        setShadowLayer(28f, 0f, 10f, 0xCC000000.toInt())
    }
    // Neon outline drawn around the whole wheel — off by default; straight geometric ring.
    var outlineColor: Int = 0xFF00D4FF.toInt()
        set(value) { field = value; invalidate() }
    var outlineWidthDp = 0f
        set(value) { field = value; invalidate() }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    // Neon glow haloing the whole wheel — off by default, straight geometric radial outline.
    var haloColor: Int = 0xFF7C3CE7.toInt()
        set(value) { field = value; invalidate() }
    var haloWidthDp = 0f
        set(value) { field = value; invalidate() }
    private val haloPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    var entries: List<WheelEntry> = emptyList()
        set(value) { field = value; invalidate() }
    private val wheelBounds = RectF()
    private val pointerPath = Path()

    /** Vertical nudge for where the wheel is drawn. */
    var drawOffsetY = 0f
        set(value) { field = value; invalidate() }

    /** Current spin angle in degrees. */
    var rotationAngle = 0f

    /** Roulette-hub radius in px for the current layout (0 until laid out). */
    var centerRadius = 0f
        private set

    private var spinAnimator: ValueAnimator? = null

    /** Fired when a spin finishes. */
    var onSpinEnd: (() -> Unit)? = null

    /** Fired when the segment under the pointer changes. */
    var onSegmentChange: ((Int) -> Unit)? = null

    init {
        // Software layer so the paints' shadow layers are rendered.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No entries means nothing is drawn, which also keeps 360 / n from dividing by zero.
        if (entries.isEmpty()) return
        val n = entries.size
        val density = resources.displayMetrics.density
        val cx = width / 2f
        val cy = height / 2f + drawOffsetY
        // 82% of the smaller half-extent. With 1000 × 1200 px and no offset, cx = 500 and cy =
        // 600, so radius = 410.
        val radius = min(cx, cy) * 0.82f
        val sweep = 360f / n
        val rect = wheelBounds.apply { set(cx - radius, cy - radius, cx + radius, cy + radius) }

        // Neon halo around the wheel — a blurred glow ring.
        if (haloWidthDp > 0f) {
            val halo = haloWidthDp * density
            haloPaint.color = haloColor
            haloPaint.strokeWidth = halo * 0.6f
            haloPaint.setShadowLayer(halo, 0f, 0f, haloColor)
            canvas.drawCircle(cx, cy, radius + halo * 0.3f, haloPaint)
            // The halo shadow is rebuilt from haloWidthDp and haloColor on every draw.
            haloPaint.clearShadowLayer()
        }

        // Soft drop-shadow under the whole wheel.
        canvas.drawCircle(cx, cy, radius, wheelShadowPaint)

        // Only the segments rotate; rim, hub and pointer are drawn after restore, so the pointer
        // stays fixed at the top.
        canvas.save()
        canvas.rotate(rotationAngle, cx, cy)
        for (i in 0 until n) {
            // Android arcs start at 3 o'clock and run clockwise, so -90 puts segment 0's leading
            // edge at the top, under the pointer, when rotationAngle is 0.
            val start = -90f + i * sweep
            // Colours repeat every 10 segments.
            fillPaint.color = segmentColors[i % segmentColors.size]
            canvas.drawArc(rect, start, sweep, true, fillPaint)
            canvas.drawArc(rect, start, sweep, true, segmentStrokePaint)
            val mid = start + sweep / 2f
            val rad = Math.toRadians(mid.toDouble())
            val lx = cx + (radius * 0.80f * cos(rad)).toFloat()
            val ly = cy + (radius * 0.80f * sin(rad)).toFloat()
            // Scale the label with the segment width.
            canvas.save()
            // Turns the text so it runs along the rim; for the top segment (mid = -90) it stays
            // upright.
            canvas.rotate(mid + 90f, lx, ly)
            // Text size follows the segment's arc size, clamped to 13–68 px. With radius 300 and
            // 36 entries: 300 × 10 / 90 ≈ 33 px; with 8 entries it would be 150, so 68 is used.
            val zoom = (radius * sweep / 90f).coerceIn(13f, 68f)
            labelPaint.textSize = zoom
            val entry = entries[i]
            // A positive number wins over the label; zero or a negative number shows the label
            // text.
            val label = if (entry.number > 0) entry.number.toString() else entry.label
            // drawText places the baseline at y, so shifting down by a third of the size roughly
            // centres the glyphs on the label point.
            canvas.drawText(label, lx, ly + zoom / 3f, labelPaint)
            canvas.restore()
        }
        canvas.restore()

        // Thick dark wheel rim, an inner rim, and (optionally) a straight neon outline around the whole wheel.
        canvas.drawCircle(cx, cy, radius, rimPaint)
        // Sits inside the 8 px rim, which spans radius ± 4.
        canvas.drawCircle(cx, cy, radius - 4f, innerRingPaint)
        if (outlineWidthDp > 0f) {
            outlinePaint.color = outlineColor
            outlinePaint.strokeWidth = outlineWidthDp * density
            canvas.drawCircle(cx, cy, radius, outlinePaint)
        }

        // Centre roulette hub: a small well with a white disc and an accent ring.
        val hub = radius * 0.44f
        // Set only while drawing with entries, so it stays 0 until the first such draw.
        centerRadius = hub
        canvas.drawCircle(cx, cy, hub + 4f, rimPaint)
        canvas.drawCircle(cx, cy, hub, hubPaint)
        canvas.drawCircle(cx, cy, hub, hubRingPaint)

        // Pointer: a wedge above the top edge with a soft shadow beneath it.
        val pw = radius * 0.055f
        val ph = radius * 0.11f
        // The tip lands at cy - radius + 0.4 × ph, so it overlaps the rim slightly.
        val py = cy - radius - ph * 0.6f
        pointerPath.reset()
        pointerPath.moveTo(cx, py + ph)
        pointerPath.lineTo(cx - pw, py)
        pointerPath.lineTo(cx + pw, py)
        pointerPath.close()
        canvas.drawPath(pointerPath, pointerShadowPaint)
        canvas.drawPath(pointerPath, pointerStrokePaint)
    }
}
