/*
 * Applies window insets as padding on the tombola screen and handles its bottom navigation. A
 * non-zero inset is stored on the activity, so a later zero top inset keeps the last known top
 * padding. When an item is selected, the activity first leaves OK mode if it is active, then
 * either quits or switches the pager to that item's index. Reselecting the history tab hides the
 * draw-list container when that fragment's icon is visible.
 */
package app.background

import android.content.Context
import android.view.MenuItem
import android.view.View
import androidx.core.content.edit
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ui.DrawListsFragment
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.material.navigation.NavigationBarView

class TombolaInsetsNavListener(
    val activity: TombolaActivity
) : OnApplyWindowInsetsListener, NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarH = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val navBarB = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        // Zero insets are skipped, so pagerTopPadding and navBarBottomPadding keep their previous
        // non-zero values.
        if (statusBarH > 0) activity.pagerTopPadding = statusBarH
        if (navBarB > 0) activity.navBarBottomPadding = navBarB

        activity.binding.let { b ->
            b.viewPager.setPadding(0, activity.pagerTopPadding, 0, b.viewPager.paddingBottom)
            // This uses the raw navBarB rather than the stored value. A zero bottom inset
            // therefore removes the bottom padding.
            b.bottomNav.setPadding(
                b.bottomNav.paddingLeft, b.bottomNav.paddingTop,
                b.bottomNav.paddingRight, navBarB
            )

            // The spacer height follows the pager top padding, and requestLayout makes the new
            // height take effect.
            b.topSpacer.also { it.layoutParams = it.layoutParams.also { lp -> lp.height = activity.pagerTopPadding };  }.requestLayout()
        }
        // The insets are returned unchanged rather than consumed.
        return insets
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when {
            // Any tap while OK mode is on first turns it off. It writes drag_enabled as false and
            // refreshes the tombola fragment before normal handling.
            activity.okModeActive -> {
                activity.getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                    .edit {putBoolean("drag_enabled", false) }
                activity.setOkMode(false)

                // The search covers top-level fragments and only their direct children.
                activity.supportFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<TombolaFragment>()
                    .firstOrNull()
                    ?.refreshUi()

                // Leaving OK mode by tapping the tombola tab stops here, so the pager is not
                // moved. Other items continue to the switch below.
                if (item.itemId == R.id.navigation_tombola) return true
            }
        }

        return when {
            item.itemId == R.id.menu_quit -> {
                activity.finish()
                false
            }

            else -> {
                // An id that is not in menuItemIds gives -1, and the selection is refused.
                val idx = activity.menuItemIds.indexOf(item.itemId)
                if (idx >= 0) {
                    activity.binding.viewPager.setCurrentItem(idx, false)
                    true
                } else false
            }
        }
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        when (item.itemId) {
            R.id.menu_quit -> activity.finish()
            R.id.navigation_histo -> {
                // The container is hidden only when the fragment's iconView is visible.
                activity.supportFragmentManager.fragments
                    .flatMap { listOf(it) + it.childFragmentManager.fragments }
                    .filterIsInstance<DrawListsFragment>()
                    .firstOrNull()?.let { frag ->
                        if (frag.binding?.iconView?.visibility == View.VISIBLE) frag.hideListContainer()
                    }
            }
        }
    }
}
