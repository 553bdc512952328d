/*
 * Updates a spinning wheel or a text shadow on each animation frame. The constructor used sets
 * kind, and kind decides how the generic view, target and extra fields are cast later.
 */
package app.background

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.norrador.supertool.SpinWheelView
import kotlin.jvm.internal.Ref

/**
 * Callback appelé à chaque frame de l'animation.
 *
 * 1. Roue : met à jour l'angle (modulo 360), redessine, et notifie
 *    quand le segment courant change.
 *
 * 2. Texte : applique le rayon d'ombre animé avec la couleur donnée.
 */
class WheelOrTextAnimListener : ValueAnimator.AnimatorUpdateListener {

    val view: View
    val target: Any?
    val extra: Int
    val kind: Int

    /**
     * In wheel mode, extra is the segment count. The shared IntRef holds the last reported
     * segment.
     */
    constructor(wheel: SpinWheelView, count: Int, handle: Ref.IntRef) {
        this.kind   = 0
        this.view   = wheel
        this.target = handle
        this.extra  = count
    }

    /**
     * In text mode, extra is the shadow colour. The radius comes from shadowAnim, not from the
     * animator calling this listener.
     */
    constructor(textView: TextView, shadowAnim: ValueAnimator, shadowColor: Int) {
        this.kind   = 1
        this.view   = textView
        this.target = shadowAnim
        this.extra  = shadowColor
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val wheel        = view  as SpinWheelView
                val handle       = target as Ref.IntRef
                // The animated value must be a Float, or the cast fails.
                wheel.rotationAngle = (animation.animatedValue as Float) % 360f
                wheel.invalidate()

                // The angle is normalised to 0–360 and counted back from 360. For example, 8
                // segments at 90° gives (360−90)/45 = 6. At 0° it gives 360/45 = 8, and 8 % 8 = 0.
                // The count must be positive.
                val seg = ((360f - ((wheel.rotationAngle % 360f) + 360f) % 360f) / (360f / extra)).toInt() % extra
                // onSegmentChange fires only when the segment changes, not on every frame.
                if (seg != handle.element) {
                    handle.element   = seg
                    wheel.onSegmentChange?.invoke(seg)
                }
            }

            else -> {
                val textView = view  as TextView
                val shadowAnim = target as ValueAnimator
                val radius  = shadowAnim.animatedValue as Float
                textView.setShadowLayer(radius, 0f, 0f, extra)
            }
        }
    }
}
