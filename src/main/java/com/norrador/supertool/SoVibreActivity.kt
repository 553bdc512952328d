/*
 * Sets up the SoVibre screen. It inflates a content layout, checks that its required child views
 * exist, wraps them in a SoVibreActivityBinding and sets the root as the content view. A
 * ViewPager2 gets a TabAdapter, and the pager and bottom navigation each get their own listener
 * objects. The docs item is selected last.
 */
package com.norrador.supertool

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.background.SoVibreNavListener
import app.background.SoVibrePageChangeListener
import app.background.TabAdapter
import app.binding.SoVibreActivityBinding
import app.importer.LocaleHelper
import com.google.android.material.bottomnavigation.BottomNavigationView

class SoVibreActivity : AppCompatActivity() {

    lateinit var binding: SoVibreActivityBinding

    val tabIds = listOf(R.id.nav_docs, R.id.nav_settingsall, R.id.nav_sovibre_colors)

    companion object {
        private const val START_INDEX = 0
    }

    /**
     * The base context is wrapped before the superclass receives it, so resources this activity
     * loads come from the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate le contenu et lie les vues
        val inflated = layoutInflater.inflate(R.layout.activity_so_vibre_content, null, false)

        val bottomNav = ViewBindings.findChildViewById<BottomNavigationView>(inflated, R.id.sovibre_bottom_nav)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(R.id.sovibre_bottom_nav))
        // The close button and panel are only checked for presence and their results are dropped,
        // but a missing one still ends onCreate with the exception.
        ViewBindings.findChildViewById<ImageButton>(inflated, R.id.sovibre_panel_close)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(R.id.sovibre_panel_close))
        ViewBindings.findChildViewById<FrameLayout>(inflated, R.id.sovibre_panel)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(R.id.sovibre_panel))
        val panelLevel = ViewBindings.findChildViewById<View>(inflated, R.id.sovibre_panel_level)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(R.id.sovibre_panel_level))
        val pager = ViewBindings.findChildViewById<ViewPager2>(inflated, R.id.sovibre_pager)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(R.id.sovibre_pager))
        // The layout's root must be a FrameLayout or this cast throws.
        val root = inflated as FrameLayout
        binding = SoVibreActivityBinding(root, bottomNav, panelLevel, pager)

        setContentView(root)

        //  ROUTER: 3 TABS
        binding.pager.adapter = TabAdapter(this, 1)

        // ViewPager2 keeps one page on each side of the current one; with three tabs, all three
        // stay attached while the middle page shows.
        binding.pager.offscreenPageLimit = 1

        //  COLOR THE GEAR ICON
        val allAppsItem = binding.bottomNavigation.menu.findItem(R.id.nav_allapps)
        // If the menu has no nav_allapps item, findItem returns null and no tint is applied.
        allAppsItem?.iconTintList = android.content.res.ColorStateList.valueOf(
            androidx.core.content.ContextCompat.getColor(this, R.color.md_theme_primary)
        )

        //  SYNC ON PAGE CHANGE
        binding.pager.registerOnPageChangeCallback(SoVibrePageChangeListener(this))

        //  NAV BAR TOUCH SYNC
        binding.bottomNavigation.setOnItemSelectedListener (SoVibreNavListener(this))
        // Selection and reselection get two separate listener instances, so they share no listener
        // state.
        binding.bottomNavigation.setOnItemReselectedListener(SoVibreNavListener(this))

        //  INITIALIZE
        binding.bottomNavigation.selectedItemId = R.id.nav_docs

    }
}
