/*
 * Draws another drawable in a single forced colour. It keeps the wrapped drawable's intrinsic size
 * and ignores any colour filter set from outside.
 */
package app.background

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

class TintedDrawable @JvmOverloads constructor(
    val base: Drawable,
    val tint: Int = 0xFFEF4444.toInt()
) : Drawable() {

    override fun draw(canvas: Canvas) {
        // The tint is applied again on every draw. mutate() keeps it from spreading to other
        // drawables that share the same state.
        DrawableCompat.setTint(base.mutate(), tint)
        // The base copies this drawable's bounds so it fills the area this one was given.
        base.bounds = bounds
        base.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        base.alpha = alpha
    }

    // Le filtre de couleur est volontairement ignoré : la teinte est imposée au dessin.
    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    override fun getIntrinsicWidth(): Int = base.intrinsicWidth
    override fun getIntrinsicHeight(): Int = base.intrinsicHeight
}
