/*
 * Handles PhoneLiveActivity's bottom bar. The navMenu item closes the activity whether it is
 * picked or picked again, and every other item switches the pager to its matching tab.
 */
package app.background

import android.view.MenuItem
import androidx.viewpager2.widget.ViewPager2
import com.norrador.supertool.PhoneLiveActivity
import com.norrador.supertool.R
import com.google.android.material.navigation.NavigationBarView

//--
//  NAV LISTENER — gestion navigation + réselection
//--
class PhoneNavListener(private val activity: PhoneLiveActivity) : NavigationBarView.OnItemSelectedListener,
                                                               NavigationBarView.OnItemReselectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning false keeps navMenu from showing as selected. Other items map to a page by
        // their position in tabIds, so the third id selects page 2 with no scroll animation, and
        // an id not in the list is refused.
        return if (item.itemId == R.id.navMenu) { activity.finish(); false }
               else { val i = activity.tabIds.indexOf(item.itemId); if (i >= 0) { (activity.binding.secondary as ViewPager2).setCurrentItem(i, false); true } else false }
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        if (item.itemId == R.id.navMenu) activity.finish()
    }
}
