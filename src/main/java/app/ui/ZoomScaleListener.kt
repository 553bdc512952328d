/*
 * Pinch-zoom handler with two modes chosen by kind: scaling an ImageView directly, or scaling the
 * tombola fragment's background.
 */
package app.ui

import android.view.ScaleGestureDetector
import android.widget.ImageView
import com.norrador.supertool.fragments.TombolaFragment

class ZoomScaleListener(
    private val kind: Int,
    private val target: Any,
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        when (kind) {
            0 -> {
                val view = target as ImageView
                // Returning true lets the detector measure each scaleFactor from the last handled
                // event, so it is multiplied into the current scale. For example, scale 4 times
                // factor 1.5 is 6, clamped to 5.
                val newScale = (view.scaleX * detector.scaleFactor).coerceIn(0.2f, 5f)
                view.scaleX = newScale
                view.scaleY = newScale
                return true
            }
            else -> {
                val fragment = target as TombolaFragment
                // The background has a higher floor of 0.5. applyBackgroundScale then pushes the
                // stored value to the view.
                fragment.backgroundScale = (detector.scaleFactor * fragment.backgroundScale).coerceIn(0.5f, 5f)
                fragment.applyBackgroundScale()
                return true
            }
        }
    }
}
