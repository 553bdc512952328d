package app.background

import androidx.viewpager2.widget.ViewPager2
import com.norrador.supertool.PhoneLiveActivity

/**
 * Synchronise l'onglet coché du BottomNavigationView avec la page
 * sélectionnée du ViewPager.
 */
class MainPageChangeListener(
    val activity: PhoneLiveActivity
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        // tabIds needs an entry for every pager position, or indexing by position throws.
        val bottomNav = activity.binding.bottomNavigation
        // Marquage visuel de l'onglet correspondant à la page réellement affichée.
        bottomNav.menu.findItem(activity.tabIds[position])?.isChecked = true
    }
}
