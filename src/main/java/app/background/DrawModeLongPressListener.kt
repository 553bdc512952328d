/*
 * Holding a view for 1500 ms runs a DispatchRunnable of kind 0 on the activity's main handler;
 * lifting or cancelling earlier removes it.
 */
package app.background

import android.view.MotionEvent
import android.view.View
import com.norrador.supertool.TombolaActivity

/**
 * Long-press handler. Started on ACTION_DOWN,
 * cancelled on ACTION_UP / CANCEL.
 */
class DrawModeLongPressListener(
    val activity: TombolaActivity
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val pending = DispatchRunnable(0, activity, v)
                // Kept on the activity so that the later UP or CANCEL call can remove this same
                // runnable.
                activity.firstTabHoldTask = pending
                activity.mainHandler.postDelayed(pending, 1500L)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activity.firstTabHoldTask?.let { activity.mainHandler.removeCallbacks(it) }
                activity.firstTabHoldTask = null
            }
        }
        // False leaves the event unconsumed, so the view's own handling still runs.
        return false
    }
}
