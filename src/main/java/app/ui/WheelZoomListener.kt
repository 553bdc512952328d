/*
 * Turns mouse-wheel scroll events into a zoom of the tombola fragment's background, applying the
 * new scale to its matrix and saving it, and leaves every other generic motion event unhandled.
 */
package app.ui

import android.view.MotionEvent
import android.view.View
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.fragments.TombolaFragment

/**
 * Zoom du fond à la molette : l'échelle est bornée entre 0,5 et 5 puis enregistrée.
 */
class WheelZoomListener(val fragment: TombolaFragment) : View.OnGenericMotionListener {

    override fun onGenericMotion(view: View?, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_SCROLL) return false
        // The factor is 1 minus a tenth of the scroll amount. Axis +1 gives 0.9, so 2.0 becomes
        // 1.8, while axis -1 gives 1.1.
        fragment.bgScale = (fragment.bgScale * (1f + (-event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 0.1f))).coerceIn(0.5f, 5f)
        fragment.updateBackgroundMatrix()
        Prefs.setTirageBgScale(fragment.requireContext(), fragment.bgScale)
        return true
    }
}
