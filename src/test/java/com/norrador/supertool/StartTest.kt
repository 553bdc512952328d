/*
 * Checks, through the home screen, that each tool entry starts its activity, that the tool's
 * ViewPager2 reports the expected page count, and that selecting the last bottom-navigation item
 * finishes it. One home activity serves the whole loop. Each tool is built from the intent its
 * click recorded and is torn down before the next entry.
 */
package com.norrador.supertool

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Depth-first search that returns the first view in child order that is an instance of type,
     * checking the start view itself first. Returns null when nothing matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type)?.let { return it }
        return null
    }

    @Test
    fun homeOpensEachToolWithItsTabsAndQuitReturnsHome() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Maps each home button id to the activity it must start and the page count that
        // activity's pager must report.
        val entries = mapOf(
            R.id.home_tombola to Pair(TombolaActivity::class.java, 4),
            R.id.home_phonelive to Pair(PhoneLiveActivity::class.java, 3),
            R.id.home_sovibre to Pair(SoVibreActivity::class.java, 3),
        )
        for ((entry, expected) in entries) {
            home.findViewById<View>(entry).performClick()
            // nextStartedActivity also removes the intent it returns, so each pass reads the
            // intent of its own click.
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(expected.first.name, intent.component!!.className)

            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(expected.first as Class<Activity>, intent).setup()
            shadowOf(Looper.getMainLooper()).idle()
            val root = controller.get().window.decorView
            assertEquals(expected.second, find(root, ViewPager2::class.java)!!.adapter!!.itemCount)

            val nav = find(root, BottomNavigationView::class.java)!!
            // The last menu item acts as quit. Selecting it must finish the activity before any
            // looper idle.
            val quit = nav.menu.getItem(nav.menu.size() - 1)
            nav.selectedItemId = quit.itemId
            assertTrue(controller.get().isFinishing)
            // Destroying each tool before the next pass keeps only one tool activity alive at a
            // time.
            controller.pause().stop().destroy()
        }
    }
}
