/*
 * Once the collapse animation ends, this hides the view, paints it black and sets the fragment's
 * level indicator width to zero. The indicator steps are skipped when it is null.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.view.View

class CollapseAnimationListener(
    private val view: View,
    private val fragment: AudioMeterFragment
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        view.setBackgroundColor(Color.BLACK)
        fragment.levelIndicator?.layoutParams =
            fragment.levelIndicator?.layoutParams?.apply { width = 0 }
        fragment.levelIndicator?.requestLayout()
    }
}
