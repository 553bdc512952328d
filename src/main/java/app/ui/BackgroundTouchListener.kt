/*
 * Turns touches on a background image into pan, pinch and long-press handling for a
 * TombolaFragment, then saves the framing when the finger lifts. Each event goes first to the
 * fragment's scale detector. ACTION_DOWN records the start point and schedules a task 600 ms
 * later; moving past touchSlop or adding a second finger cancels that task, and single-finger
 * moves shift bgOffsetX/Y and redraw through updateBackgroundMatrix. The down point and the
 * pending task live in Ref holders shared with whoever built the listener.
 */
package app.ui

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import app.background.Utils
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs
import kotlin.jvm.internal.Ref

class BackgroundTouchListener(val tombolaFragment: TombolaFragment, val bgDownX: Ref.FloatRef, val bgDownY: Ref.FloatRef, val imageView: ImageView, val bgPopupJob: Ref.ObjectRef<Runnable?>, val touchSlop: Float) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Without a scale detector the event is left unconsumed and the method returns false.
        tombolaFragment.scaleDetector?.let { sd ->
            sd.onTouchEvent(event)
            return when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // Distance is measured from the down point, not the last move: dx 6 and dy 8
                    // give 10, which cancels the task when touchSlop is 8.
                    val dx = event.x - bgDownX.element; val dy = event.y - bgDownY.element
                    // Moved beyond the slop: cancel the pending long-press popup
                    if (kotlin.math.sqrt(dx * dx + dy * dy) > touchSlop) {
                        bgPopupJob.element?.let { tombolaFragment.overlayHandler.removeCallbacks(it) }
                        bgPopupJob.element = null
                    }
                    if (!sd.isInProgress) {
                        // Adds only the delta since the previous event, then resets the start
                        // point so repeated moves don't count the same distance twice.
                        tombolaFragment.bgOffsetX += event.x - tombolaFragment.touchStartX
                        tombolaFragment.bgOffsetY += event.y - tombolaFragment.touchStartY
                        tombolaFragment.touchStartX = event.x
                        tombolaFragment.touchStartY = event.y
                        tombolaFragment.updateBackgroundMatrix()
                    }
                    true
                }
                MotionEvent.ACTION_DOWN -> {
                    tombolaFragment.touchStartX = event.x
                    tombolaFragment.touchStartY = event.y
                    bgDownX.element = event.x; bgDownY.element = event.y
                    // Stops the parent from intercepting the gesture, for example to scroll.
                    imageView.parent?.requestDisallowInterceptTouchEvent(true)
                    bgPopupJob.element = app.ui.TombolaFragmentTask(tombolaFragment, 1)
                    tombolaFragment.overlayHandler.postDelayed(bgPopupJob.element!!, 600)
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    bgPopupJob.element?.let { tombolaFragment.overlayHandler.removeCallbacks(it) }
                    bgPopupJob.element = null
                    imageView.parent?.requestDisallowInterceptTouchEvent(false)
                    // Scale and both offsets are saved on every lift or cancel, so the framing
                    // persists.
                    val context = tombolaFragment.requireContext()
                    Prefs.setTirageBgScale(context, tombolaFragment.bgScale)
                    Utils.prefsEditor(context, context, "ctx")
                        .putFloat(Prefs.buildScopedKey(context, "tirage_bg_tx"), tombolaFragment.bgOffsetX).apply()
                    Utils.prefsEditor(context, context, "ctx")
                        .putFloat(Prefs.buildScopedKey(context, "tirage_bg_ty"), tombolaFragment.bgOffsetY).apply()
                    true
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    bgPopupJob.element?.let { tombolaFragment.overlayHandler.removeCallbacks(it) }
                    bgPopupJob.element = null
                    imageView.parent?.requestDisallowInterceptTouchEvent(true)
                    true
                }
                else -> true
            }
        }
        return false
    }
}
