/*
 * Applies a loaded bitmap in one of two ways, chosen by kind. Kind 0 puts it as the background of
 * an OutlinedTextView, using a SettingsFragment's resources. Any other kind shows it as a zoomable
 * overlay in a TombolaFragment. target and source are untyped and are cast for each kind, so a
 * kind that does not match them throws ClassCastException. On fallback only kind 0 reacts, with a
 * plain background color from Prefs.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.ScaleGestureDetector
import android.widget.ImageView
import app.importer.DecoItem
import app.targets.LoadTarget
import com.norrador.supertool.OutlinedTextView
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs

class BitmapLoadCallback(
    val target: Any,
    val source: Any,
    val context: Context,
    val kind: Int
) : LoadTarget()
{
    override fun onLoaded(bitmap: Any?)
    {
        when (kind)
        {
            0 ->
            {
                bitmap as Bitmap

                val bgDrawable = BitmapDrawable((source as SettingsFragment).resources, bitmap)
                // With a tile mode set, the drawable draws the bitmap unscaled and fills the rest
                // of the view by extending its edge pixels, instead of stretching the bitmap.
                bgDrawable.setTileModeXY(
                    Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP
                )
                (target as OutlinedTextView).background = bgDrawable
            }
            else ->
            {
                bitmap as Bitmap

                (target as TombolaFragment).bgImageWidth = bitmap.width
                target.bgImageHeight = bitmap.height
                (target.binding!!.overlayFrame as ImageView).setImageBitmap(bitmap)

                // size is read as a percentage clamped to 10..100 and then multiplied by the saved
                // factor, which defaults to 1f. For example, size 150 becomes 100, and with a
                // factor of 1.2 bgScale is 1.2; size 5 becomes 10, giving 0.1.
                val sizeVal = (source as DecoItem).size.coerceIn(10, 100)
                val userFactor =
                    Prefs.getPrefs(context).getFloat(Prefs.buildScopedKey(context, "tirage_bg_scale"), 1f)
                target.bgScale = (sizeVal / 100f) * userFactor
                // This runs only after the width, height and bgScale for this bitmap have all been
                // set.
                target.updateBackgroundMatrix()
                target.scaleDetector =
                    ScaleGestureDetector(
                        target.requireContext(),
                        ZoomScaleListener(1, target)
                    )
                target.setupTouch()
            }
        }
    }
    override fun onFallback(errorDrawable: Drawable?)
    {
        when (kind)
        {
            0 -> (target as OutlinedTextView).setBackgroundColor(Prefs.getBg1Color(context))
            else -> Unit
        }
    }
    private fun setPlaceholder(placeholder: Drawable?)
    {

    }
}
