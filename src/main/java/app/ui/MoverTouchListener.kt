/*
 * Touch handler that lets a view be tapped, long-pressed, dragged, pinch-scaled and rotated with
 * two fingers, and saves its new position and rotation through Prefs. All gesture state lives in
 * the Ref holders passed in, so values survive from one onTouch call to the next and can be shared
 * with whoever created them. Delayed jobs are posted on the fragment's overlayHandler and
 * cancelled as soon as the finger moves past a slop or lifts. With drag disabled, DOWN schedules
 * the hint and popup jobs and a quick UP becomes a click. With drag enabled, two pointers rotate
 * the view, and a single pointer feeds the scale detector first and is then used for dragging.
 */
package app.ui

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import app.background.DispatchRunnable
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.SpinWheelView
import com.norrador.supertool.fragments.TombolaFragment
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.atan2

/**
 * Each Ref parameter is a mutable holder whose element persists between touch events. An empty
 * keyRotation turns off saving the rotation. A keyY equal to pos_drawoffset_wheel makes the
 * vertical axis use a SpinWheelView's drawOffsetY instead of translationY.
 */
class MoverTouchListener(
    val fragment: TombolaFragment,
    val hintMoved: Ref.BooleanRef,
    val hintDownX: Ref.FloatRef,
    val hintDownY: Ref.FloatRef,
    val hintJob: Ref.ObjectRef<Runnable?>,
    val popupJob: Ref.ObjectRef<Runnable?>,
    val longPressMode: Boolean,
    val holdJob: Ref.ObjectRef<Runnable?>,
    val isDragging: Ref.BooleanRef,
    val scaleDetector: ScaleGestureDetector,
    val keyRotation: String,
    val rotStartAngle: Ref.FloatRef,
    val rotStartView: Ref.FloatRef,
    val isScaling: Ref.BooleanRef,
    val startRawX: Ref.FloatRef,
    val startRawY: Ref.FloatRef,
    val startTransX: Ref.FloatRef,
    val startTransY: Ref.FloatRef,
    val keyY: String,
    val fingerMoved: Ref.BooleanRef,
    val touchSlop: Float,
    val keyScale: String,
    val keyX: String
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Every job is posted and removed on this one handler, so removeCallbacks matches only
        // what was posted here.
        val handler = fragment.overlayHandler
        // When Prefs.isDragEnabled is false, only the hint/popup tap mode runs and every event is consumed. The
        // drag, scale and rotate handling below runs only when it returns true.
        if (!Prefs.isDragEnabled(fragment.requireContext())) {

            // ── MODE NORMAL : hint + popup si appui long ────────────────────
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // Raw screen coordinates are recorded so the measured distance does not change
                    // when the view itself moves.
                    hintMoved.element = false
                    hintDownX.element = event.rawX
                    hintDownY.element = event.rawY
                    // Jobs left from an earlier gesture are cancelled so that at most one hint and
                    // one popup are pending.
                    hintJob.element?.let { handler.removeCallbacks(it) }
                    popupJob.element?.let { handler.removeCallbacks(it) }

                    // The view claims the gesture from its parent until MOVE shows that the
                    // movement is mainly horizontal.
                    view.parent?.requestDisallowInterceptTouchEvent(true)

                    if (longPressMode) {
                        // The popup is scheduled only in long-press mode, at 600 ms, ahead of the
                        // hint.
                        popupJob.element = DispatchRunnable(8, fragment, hintMoved)
                        handler.postDelayed(popupJob.element!!, 600L)
                    }

                    // 📌 Le hint apparaît à t=1200ms (long) ou t=1000ms (court)
                    val delay = if (longPressMode) 1200L else 1000L
                    hintJob.element = DeferredActionRunnable(0, fragment, hintMoved, popupJob, view)
                    handler.postDelayed(hintJob.element!!, delay)
                }

                MotionEvent.ACTION_MOVE -> {
                    // The slop is 5 dp in pixels; at density 3 it is 15 px.
                    val slop = 5f * fragment.resources.displayMetrics.density
                    val dx = abs(event.rawX - hintDownX.element)
                    val dy = abs(event.rawY - hintDownY.element)
                    // hintMoved stays true for the rest of the gesture, so this block runs once
                    // and neither job fires after the finger has moved.
                    if (!hintMoved.element && (dx > slop || dy > slop)) {
                        hintMoved.element = true
                        hintJob.element?.let { handler.removeCallbacks(it) }
                        popupJob.element?.let { handler.removeCallbacks(it) }
                        // Horizontal movement is handed back to the parent so it can scroll. For
                        // example, dx 20 and dy 8 release the gesture, while a vertical move keeps
                        // it on the view.
                        if (dx > dy) view.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // The jobs are nulled so the next DOWN finds nothing left over.
                    hintJob.element?.let { handler.removeCallbacks(it) }; hintJob.element = null
                    popupJob.element?.let { handler.removeCallbacks(it) }; popupJob.element = null
                    view.parent?.requestDisallowInterceptTouchEvent(false)

                    // CANCEL never clicks, and a tap counts only if the finger stayed inside the
                    // slop.
                    if (event.actionMasked == MotionEvent.ACTION_UP && !hintMoved.element) {
                        // The press time is measured from downTime. A 450 ms press clicks, while a
                        // press of 600 ms or more clicks in neither mode.
                        val dt = event.eventTime - event.downTime

                        if (longPressMode) {
                            if (dt < 600L) {
                                view.performClick()
                            }
                        } else {
                            // 📌 Clic court (< 600ms) : déclenche l'action standard
                            if (dt < 600L) {
                                view.performClick()
                            }
                        }
                    }
                }
            }

            // Consuming every event keeps the MOVE and UP events of this gesture coming to this
            // listener.
            return true
        }
        // Only pointers 0 and 1 are used to find the rotation angle.
        if (event.pointerCount >= 2) {
            // Deux doigts : rotation de la vue
            view.parent?.requestDisallowInterceptTouchEvent(true)
            // When a second finger lands, any pending hold job and any drag in progress are
            // stopped.
            holdJob.element?.let { handler.removeCallbacks(it) }; holdJob.element = null
            isDragging.element = false
            // The scale detector also receives two-finger events, so pinching and rotating can
            // happen together.
            scaleDetector.onTouchEvent(event)
            val dx = event.getX(1) - event.getX(0)
            val dy = event.getY(1) - event.getY(0)
            // The angle of the line from pointer 0 to pointer 1, in degrees, within -180 to 180.
            val angle = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
            
            // When a finger lifts, the rotation is saved and the baseline is reset, so the next
            // two-finger touch starts fresh.
            if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
                if (keyRotation.isNotEmpty()) Prefs.setKeyedFloat(
                    fragment.requireContext(),
                    keyRotation,
                    view.rotation
                )

                // NaN marks that no rotation is in progress.
                rotStartAngle.element = Float.NaN
            }  else {
                // The first two-finger event records the finger angle and the view's rotation as a
                // baseline. Later events add the change to that baseline, so the view does not
                // jump to the finger angle.
                if (rotStartAngle.element.isNaN()) { rotStartAngle.element = angle; rotStartView.element = view.rotation }
                else {
                    // Ramène l'écart d'angle dans [-180, 180]
                    var delta = angle - rotStartAngle.element
                    // The difference is wrapped around ±180. For example, a start of 170 and a
                    // current angle of -170 give -340, which becomes +20.
                    if (delta > 180f) delta -= 360f
                    if (delta < -180f) delta += 360f
                    view.rotation = rotStartView.element + delta
                }
            }
        } else {
            // A single-pointer event that still finds a baseline set closes the unfinished
            // rotation and saves it.
            if (!rotStartAngle.element.isNaN()) {
                if (keyRotation.isNotEmpty()) Prefs.setKeyedFloat(
                    fragment.requireContext(),
                    keyRotation,
                    view.rotation
                )

                rotStartAngle.element = Float.NaN
            }
            scaleDetector.onTouchEvent(event)
            // While scaling, dragging is suspended and the event is consumed without reaching the
            // drag logic.
            if (isScaling.element) {
                view.parent?.requestDisallowInterceptTouchEvent(true)
                holdJob.element?.let { handler.removeCallbacks(it) }; holdJob.element = null
                isDragging.element = false
                return true
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startRawX.element = event.rawX; startRawY.element = event.rawY
                    // For the wheel key, the Y baseline is drawOffsetY. A view that is not a
                    // SpinWheelView falls back to 0.
                    startTransX.element = view.translationX; startTransY.element = if (keyY == "pos_drawoffset_wheel") (view as? SpinWheelView)?.drawOffsetY ?: 0f else view.translationY
                    isDragging.element = false; fingerMoved.element = false
                    view.parent?.requestDisallowInterceptTouchEvent(true)
                    
                    val enabled = Prefs.isDragEnabled(fragment.requireContext())
                    holdJob.element?.let { handler.removeCallbacks(it) }
                    // Dragging starts only when isDragging turns true, which this method itself
                    // never does. The hold job is given that flag.
                    holdJob.element = DragAnimationRunnable(fragment, isDragging, view, enabled)
                    // The hold job runs with no delay when drag is enabled, and after 300 ms
                    // otherwise.
                    handler.postDelayed(holdJob.element!!, if (enabled) 0L else 300L)
                }
                MotionEvent.ACTION_MOVE -> {
                    // Offsets are measured from the DOWN position in raw coordinates.
                    val dx = event.rawX - startRawX.element; val dy = event.rawY - startRawY.element
                    val adx = abs(dx); val ady = abs(dy)
                    // Passing touchSlop before dragging has started cancels the hold job, so a
                    // quick swipe neither drags the view nor clicks it on UP.
                    if (!isDragging.element && (adx > touchSlop || ady > touchSlop)) {
                        fingerMoved.element = true
                        holdJob.element?.let { handler.removeCallbacks(it) }; holdJob.element = null
                        if (adx > ady) view.parent?.requestDisallowInterceptTouchEvent(false) ?: return true
                    }
                    if (isDragging.element) {
                        // Positions are set as baseline plus offset, so they do not drift. For
                        // example, a translationX of 40 with a 25 px move gives 65.
                        view.translationX = startTransX.element + dx
                        if (keyY == "pos_drawoffset_wheel") (view as? SpinWheelView)?.drawOffsetY = startTransY.element + dy
                        else view.translationY = startTransY.element + dy
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    holdJob.element?.let { handler.removeCallbacks(it) }; holdJob.element = null
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    // A drop saves the position. A touch that never passed the slop becomes a
                    // click instead.
                    if (isDragging.element) {
                        isDragging.element = false
                        // On drop, scale and alpha animate back, then the final X and Y are saved
                        // under keyX and keyY. When Prefs.isDragEnabled is true, every touch target animates, and
                        // the others keep their current scale.
                        val finalScaleDrop = Prefs.getPositionScale(fragment.requireContext(), keyScale)
                        if (Prefs.isDragEnabled(fragment.requireContext())) {
                            for (t in fragment.touchTargets) {
                                // The identity check picks out the dragged view. Other targets are
                                // animated to their own current scale, so only their alpha
                                // changes.
                                val targetScale = if (t === view) finalScaleDrop else t.scaleX
                                t.animate().scaleX(targetScale).scaleY(targetScale).alpha(1f).setDuration(150).start()
                            }
                        } else view.animate().scaleX(finalScaleDrop).scaleY(finalScaleDrop).alpha(1f).setDuration(180).start()
                        // The animation changes only scale and alpha, so the translation saved
                        // here is already final.
                        Prefs.setKeyedFloat(fragment.requireContext(), keyX, view.translationX)
                        val currentY = if (keyY == "pos_drawoffset_wheel") (view as? SpinWheelView)?.drawOffsetY ?: 0f else view.translationY
                        Prefs.setKeyedFloat(fragment.requireContext(), keyY, currentY)
                    } else if (!fingerMoved.element) view.performClick()
                }
                // Les autres actions ne sont pas consommées
                else -> return false
            }
        }
        return true
    }
}
