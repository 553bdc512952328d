/*
 * Makes a drawable filled with the given color, its corners rounded to 8dp.
 */
package app.ui

class RoundedDrawableFactory(val density: Float) : (Int) -> android.graphics.drawable.Drawable {
    override fun invoke(color: Int) = android.graphics.drawable.GradientDrawable().apply {
        setColor(color); cornerRadius = 8 * density }
}
