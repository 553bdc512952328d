/*
 * Keeps the activity in step with ViewPager2 page changes. Each change first checks the matching
 * bottom navigation item. On the tombola page, the tombola fragment is refreshed. On any other
 * page, the callback sets the system bars for the screen page or applies the default background,
 * hides the sidebar, and ends OK mode if it is active. Fragments are found among the activity's
 * fragments and their direct children.
 */
package app.background

import android.content.Context
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.fragments.TombolaFragment

class TabPageChangeCallback(val activity: TombolaActivity) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // Sync bottom nav with the selected page
        val navId = activity.menuItemIds[position]
        activity.binding.bottomNav.menu.findItem(navId)?.isChecked = true

        val isMain = activity.menuItemIds[position] == R.id.navigation_tombola
        val isScreen = activity.menuItemIds[position] == R.id.navigation_sortedcards
        // The search goes one level deep and takes the first TombolaFragment found; if there is
        // none, the safe calls below skip the refresh and the grid work.
        val activeTombola = activity.supportFragmentManager.fragments
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<TombolaFragment>()
            .firstOrNull()
        if (isMain) {
            // Main page selected → refresh the tombola UI
            activeTombola?.refreshUi()
        } else {
            if (isScreen) {
                activity.supportFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<ScreenFragment>()
                    .firstOrNull()?.updateSystemBars(null)
            } else {
                activity.applyDefaultBackground()
            }
            activity.binding.sidebarPanel.visibility = View.GONE
            if (activity.okModeActive) {
                // Turning off OK mode writes drag_enabled as false to supertool_prefs before the
                // flag is cleared and the placement grid is hidden.
                activity.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit().putBoolean("drag_enabled", false).apply()
                activity.okModeActive = false
                activeTombola?.hidePlacementGrid()
                activeTombola?.refreshUi()
            }
        }
    }
}
