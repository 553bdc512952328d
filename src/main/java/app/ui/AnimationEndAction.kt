package app.ui

import android.view.View

/**
 * End action of a 150 ms cross-fade: hides [from] and fades [to] in from transparent. [kind] tells
 * which group is shown (0 the chip group, 1 the toggle group); both run the same swap.
 */
class AnimationEndAction(private val from: View, private val to: View, private val kind: Int) : Runnable {
    override fun run() {
        from.visibility = View.GONE
        from.alpha = 1f
        to.alpha = 0f
        to.visibility = View.VISIBLE
        to.animate().alpha(1f).setDuration(150).start()
    }
}
