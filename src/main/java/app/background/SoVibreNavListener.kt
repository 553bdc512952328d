/*
 * Routes bottom navigation taps for SoVibreActivity. The quit item finishes the activity. Any
 * other item is looked up in tabIds, and its position there becomes the pager page. Reselecting
 * matters only for the quit item.
 */
package app.background

import android.view.MenuItem
import com.norrador.supertool.R
import com.norrador.supertool.SoVibreActivity
import com.google.android.material.navigation.NavigationBarView

/**
 * Gère les clics et reselects sur le BottomNavigationView.
 *
 * Retourne true seulement quand la page correspondant à l'onglet a été affichée.
 */
class SoVibreNavListener(
    val activity: SoVibreActivity
) : NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == R.id.navigation_quit -> {
                activity.finish()
                false
            }
            else -> {
                // indexOf gives -1 for an id missing from tabIds. That item then returns false, so
                // it is not shown as selected.
                val targetIndex = activity.tabIds.indexOf(item.itemId)
                if (targetIndex >= 0) {
                    // Passing false jumps straight to the page without a smooth scroll.
                    activity.binding.pager.setCurrentItem(targetIndex, false)
                    true
                } else {
                    false
                }
            }
        }
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        if (item.itemId == R.id.navigation_quit) {
            activity.finish()
        }
    }
}
