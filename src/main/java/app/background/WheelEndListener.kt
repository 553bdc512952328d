package app.background

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.ui.SpinResultHandler
import com.norrador.supertool.SpinWheelView

/**
 * À la fin de l'animation, calcule le segment gagnant à partir de l'angle
 * final de la roue et le transmet au callback.
 */
class WheelEndListener(
    val segmentCount: Int,
    val wheel: SpinWheelView,
    val callback: SpinResultHandler
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        val angle  = ((wheel.rotationAngle % 360f) + 360f) % 360f
        // This uses the same formula as the per-frame update. segmentCount must be positive: with
        // 0, the Int modulo throws. With 4 segments, angle 0 gives 4 % 4 = 0.
        val winner = ((360f - angle) / (360f / segmentCount)).toInt() % segmentCount
        callback(winner)
    }
}
