/*
 * Uses the same two-stage slide-out without touching any activity: stage 0 animates the bar down
 * over 280 ms and chains stage 1, which hides it and zeroes translationY.
 */
package app.background

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView

//
//  HideNavRunnable.kt
//
class HideNavRunnable(private val nav: BottomNavigationView, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> { nav.animate().translationY(nav.height.toFloat()).setDuration(280L).withEndAction(HideNavRunnable(nav, 1)).start() }
            else -> { nav.visibility = View.GONE; nav.translationY = 0f }
        }
    }
}
