package app.background

import androidx.viewpager2.widget.ViewPager2
import com.norrador.supertool.SoVibreActivity

/**
 * Synchronise l'état "checked" du BottomNavigationView avec la page
 * effectivement affichée par le ViewPager (utile en cas de swipe).
 */
class SoVibrePageChangeListener(
    val activity: SoVibreActivity
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // A swipe changes the page without touching the menu. position must be a valid index into
        // tabIds.
        activity.binding.bottomNavigation
            .menu
            .findItem(activity.tabIds[position])
            ?.isChecked = true
    }
}
