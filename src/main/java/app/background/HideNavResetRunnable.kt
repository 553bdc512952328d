/*
 * Slides a bottom navigation bar out of sight in two stages. Stage 0 animates it down over 280 ms
 * and then queues stage 1. Stage 1 hides the bar and clears the activity's navShowPending flag.
 */
package app.background

import android.view.View
import com.norrador.supertool.PhoneLiveActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

//
//  HideNavResetRunnable.kt
//
class HideNavResetRunnable(private val nav: BottomNavigationView, private val activity: PhoneLiveActivity, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            // Moving by the bar's own height puts it just below its resting spot. Any action other
            // than 0 runs the final stage, which resets translationY so the bar later reappears in
            // place.
            0 -> { nav.animate().translationY(nav.height.toFloat()).setDuration(280L).withEndAction(HideNavResetRunnable(nav, activity, 1)).start() }
            else -> { nav.visibility = View.GONE; nav.translationY = 0f; activity.navShowPending = false }
        }
    }
}
