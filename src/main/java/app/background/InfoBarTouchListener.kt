/*
 * Lets the info bar be dragged by touch. A press records the pointer and bar offsets, movement
 * past touchSlop turns on dragging, and a lift or cancel saves the offset. The Ref holders carry
 * those values between events of one gesture.
 */
package app.background

import android.content.Context
import com.norrador.supertool.TombolaActivity

class InfoBarTouchListener(private val startX: kotlin.jvm.internal.Ref.FloatRef, private val startY: kotlin.jvm.internal.Ref.FloatRef, private val startTx: kotlin.jvm.internal.Ref.FloatRef, private val activity: TombolaActivity, private val startTy: kotlin.jvm.internal.Ref.FloatRef, private val hasMoved: kotlin.jvm.internal.Ref.BooleanRef, private val touchSlop: Float) : android.view.View.OnTouchListener {
    override fun onTouch(view: android.view.View, motion: android.view.MotionEvent): Boolean {
        when (motion.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> {
                startX.element = motion.rawX
                startY.element = motion.rawY
                startTx.element = activity.binding.infoBar.translationX
                startTy.element = activity.binding.infoBar.translationY
                hasMoved.element = false

            }
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> {

                // Persist the dragged position; a lift without movement counts as a click, a cancel
                // does not
                val tx = activity.binding.infoBar.translationX; val ty = activity.binding.infoBar.translationY
                activity.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit().putFloat("info_bar_tx", tx).putFloat("info_bar_ty", ty).apply()
                // A cancel never counts as a click.
                if (!hasMoved.element && motion.actionMasked == android.view.MotionEvent.ACTION_UP) view.performClick()

            }
            android.view.MotionEvent.ACTION_MOVE -> {

                // Once either axis exceeds the slop, hasMoved stays true until the next press, so
                // jitter before that leaves the bar in place.
                if (!hasMoved.element && (Math.abs(motion.rawX - startX.element) > touchSlop || Math.abs(motion.rawY - startY.element) > touchSlop)) hasMoved.element = true
                if (hasMoved.element) {
                    // Raw screen coordinates are used, so moving the bar does not shift the
                    // reference. For example, startTx 10 with a press at 100 and the pointer now
                    // at 130 gives 40.
                    activity.binding.infoBar.translationX = startTx.element + (motion.rawX - startX.element)
                    activity.binding.infoBar.translationY = startTy.element + (motion.rawY - startY.element)
                }

            }
            else -> return false
        }
        // Consuming the press keeps the rest of the gesture coming to this listener.
        return true
    }
}
