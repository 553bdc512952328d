/*
 * Plays a circular reveal or collapse of a target view, centred on the middle of the owner's
 * frame. The mode fixed at construction chooses the direction. Both branches convert the frame's
 * centre from screen coordinates into the target's own coordinates. They use the target's diagonal
 * as the full radius.
 */
package app.ui

import android.view.View
import android.view.ViewAnimationUtils
import kotlin.math.hypot

class RevealClickListener(
    private val owner: AudioMeterFragment,
    private val target: View,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> { // reveal from the fullscreen button
                val frame = owner.binding!!.frame
                val vm = IntArray(2); frame.getLocationOnScreen(vm)
                val bm = IntArray(2); target.getLocationOnScreen(bm)
                // For example, a frame at screen x 100 with width 200 and a target at x 40 give cx
                // 160 in the target's coordinates.
                val cx = vm[0] + frame.width / 2 - bm[0]
                val cy = vm[1] + frame.height / 2 - bm[1]
                val radius = hypot(target.width.toDouble(), target.height.toDouble()).toFloat()
                // Made visible before the animation starts, so the growing circle is drawn.
                target.setVisibility(View.VISIBLE)
                ViewAnimationUtils.createCircularReveal(target, cx, cy, 0f, radius)
                    .apply { duration = 380L }.start()
            }
            else -> { // collapse towards the fullscreen button, with CollapseAnimationListener
                val frame = owner.binding!!.frame
                val vm = IntArray(2); frame.getLocationOnScreen(vm)
                val bm = IntArray(2); target.getLocationOnScreen(bm)
                val cx = vm[0] + frame.width / 2 - bm[0]
                val cy = vm[1] + frame.height / 2 - bm[1]
                val radius = hypot(target.width.toDouble(), target.height.toDouble()).toFloat()
                val anim = ViewAnimationUtils.createCircularReveal(target, cx, cy, radius, 0f)
                anim.duration = 300L
                anim.addListener(CollapseAnimationListener(target, owner))
                anim.start()
            }
        }
    }
}
