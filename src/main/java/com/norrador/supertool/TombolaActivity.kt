package com.norrador.supertool

import app.background.DrawModeLongPressListener
import app.background.InfoBarTouchListener
import app.background.LongClickHandler
import app.background.MultiClickListener
import app.background.MultiLongClickListener
import app.background.TabAdapter
import app.background.TabPageChangeCallback
import app.background.TintedDrawable
import app.background.TombolaInsetsNavListener
import app.background.TombolaRunnable
import app.binding.HomeBinding
import app.importer.LocaleHelper
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.viewpager2.widget.ViewPager2
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.jvm.internal.Ref
import kotlin.math.abs

/**
 * Hosts the page pager (viewPager) and the bottom navigation (bottomNav), and runs
 * swipe-driven auto-hide of the navigation bar.
 */
class TombolaActivity : AppCompatActivity() {

    /**
     * The context is wrapped before super so resources resolve in the saved language rather than
     * the system one.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    lateinit var binding: HomeBinding
    val mainHandler = Handler(Looper.getMainLooper())
    var okModeActive = false
    var originalItemTextColor: ColorStateList? = null
    val menuItemIds = listOf(R.id.navigation_tombola, R.id.navigation_histo, R.id.navigation_settings, R.id.navigation_sortedcards)
    var iconAnimator: ObjectAnimator? = null

    var pagerTopPadding = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // activer draw-under pour que l'app dessine derrière la status bar et la nav bar

        WindowCompat.setDecorFitsSystemWindows(window, false)
        val isDark = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES
        WindowCompat.getInsetsController(window, window.decorView)?.apply {
            // Dark status-bar icons are used only in light mode, so they stay readable on the
            // drawn-under background.
            isAppearanceLightStatusBars = !isDark
        }

        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // empêcher bottomNavigationView et parents d'être clippés quand la nav bar est traduite

        binding.bottomNav.clipChildren = false
        binding.bottomNav.clipToPadding = false
        (binding.bottomNav.parent as? android.view.ViewGroup)?.clipChildren = false
        (binding.bottomNav.getChildAt(0) as? android.view.ViewGroup)?.clipChildren = false
        (binding.bottomNav.getChildAt(0) as? android.view.ViewGroup)?.clipToPadding = false

        setupNavTouchListeners()

        // applique paddings pour éviter que les zones interactives passent sous les barres système

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, TombolaInsetsNavListener(this))

        // info / menus

        val initialTouchX = Ref.FloatRef()
        val initialTouchY = Ref.FloatRef()
        val initialInfoTx = Ref.FloatRef()
        val initialInfoTy = Ref.FloatRef()
        val hasMoved = Ref.BooleanRef()
        // 10 dp in pixels, for example 27.5 px at density 2.75.
        val touchSlop = resources.displayMetrics.density * 10

        binding.chipGroup.setOnTouchListener(InfoBarTouchListener(initialTouchX, initialTouchY, initialInfoTx, this, initialInfoTy, hasMoved, touchSlop))

        binding.titleView.isLongClickable = true
        binding.titleView.setOnLongClickListener(MultiLongClickListener(this, 0))

        // restore info bar translation after layout

        binding.panel.post(TombolaRunnable(this, 2))

        // adapter viewpager

        binding.viewPager.adapter = TabAdapter(this, 2)
        // With a limit of 3, the neighbouring pages stay created instead of being rebuilt on each
        // switch.
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.registerOnPageChangeCallback(TabPageChangeCallback(this))

        binding.bottomNav.setOnLongClickListener(MultiLongClickListener(this, 1))

        binding.bottomNav.setOnItemSelectedListener(TombolaInsetsNavListener(this))

        binding.bottomNav.setOnItemReselectedListener(TombolaInsetsNavListener(this))

        binding.bottomNav.menu.findItem(R.id.navigation_accent)?.iconTintList =
            ColorStateList.valueOf(ContextCompat.getColor(this, R.color.nav_accent_tint))

        // onResume sets this extra before recreate(), so a language change reopens on the settings
        // page once; it is removed so a later recreation keeps its page. Page 2 and
        // navigation_settings must stay paired.
        val goToSettings = intent.getBooleanExtra("go_to_settings", false)
        intent.removeExtra("go_to_settings")
        if (goToSettings) {
            binding.viewPager.setCurrentItem(2, false)
            binding.bottomNav.selectedItemId = R.id.navigation_settings
        } else {
            binding.viewPager.setCurrentItem(0, false)
            binding.bottomNav.selectedItemId = R.id.navigation_tombola
        }
    }

    override fun onResume() {
        super.onResume()

        // Détecte changement de langue depuis les Paramètres à chaque retour sur la vue
        // Si la langue a changé, on force la recréation de l'activité sur l'onglet Paramètres

        val prefs = getSharedPreferences("supertool_prefs", MODE_PRIVATE)
        val savedLang = prefs.getString("language", null) ?: LocaleHelper.defaultLanguage()
        val configLang = resources.configuration.locales[0].language
        // Only the language code is compared, so a change of region alone does not recreate the
        // activity.
        if (savedLang != configLang) {
            intent.putExtra("go_to_settings", true)
            recreate()
        }

        // applique visibilité nav bar selon préférence sauvegardée

        // This also runs on the instance that just called recreate().
        setNavBarVisible(prefs.getBoolean("show_nav_bar", true))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops a pending auto-hide so it cannot run against a destroyed activity.
        hideNavRunnable?.let { hideHandler.removeCallbacks(it) }
    }

    fun setOkMode(active: Boolean) {
        okModeActive = active

        // Header: show/hide and configure click behavior
        binding.headerLayout.visibility = if (active) View.VISIBLE else View.GONE
        binding.headerLayout.setOnClickListener(MultiClickListener(0, this))

        // Update menu icon + label
        val okItem = binding.bottomNav.menu.findItem(R.id.navigation_tombola)
        if (okItem != null) {
            if (active) {
                // Replace the default icon with the OK icon and set label "OK"
                val base = ContextCompat.getDrawable(this, R.drawable.ic_ok) ?: return
                // paint the icon a warm red
                okItem.setIcon(TintedDrawable(base, 0xFFFF4757.toInt()))
                okItem.title = "OK"

                // Apply warm accent color for menu item when OK mode active
                if (originalItemTextColor == null) originalItemTextColor = binding.bottomNav.itemTextColor
                // This is the same red as the icon tint. Checked items are red and all others are
                // grey.
                val warm = Color.rgb(0xFF, 0x47, 0x57)
                val csl = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(warm, Color.rgb(0x3B, 0x3F, 0x45))
                )
                binding.bottomNav.itemTextColor = csl
            } else {
                // Restore original icon and label
                okItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_bottom_menu_tombola))
                okItem.title = getString(R.string.title_tombola)

                val defaultCsl = AppCompatResources.getColorStateList(this, R.color.nav_item_text_color)
                // Falls back to the resource when nothing was captured, as when OK mode is turned
                // off before it was ever turned on. The field is cleared so the next activation
                // captures again.
                binding.bottomNav.itemTextColor = originalItemTextColor ?: defaultCsl
                originalItemTextColor = null
            }
            // ensure layout/hit testing refresh after icon change
            binding.bottomNav.post(TombolaRunnable(this, 1))
        }
    }

    fun setScreenBackground(color: Int) {
        // Guards against calls made before onCreate has inflated the binding.
        if (::binding.isInitialized) binding.detailView.setBackgroundColor(color)
    }

    fun applyDefaultBackground() {
        if (::binding.isInitialized) binding.detailView.setBackgroundColor(ContextCompat.getColor(this, R.color.burple))
    }

    /**
     * tint is a colour for the heart icon. null restores the plain heart and cancels the icon
     * animation.
     */
    fun setHeartTint(tint: Int?) {
        val heartItem = binding.bottomNav.menu.findItem(R.id.navigation_sortedcards) ?: return
        if (tint != null) {
            // tint the heart icon with the given color
            val heart = ContextCompat.getDrawable(this, R.drawable.ic_heart) ?: return
            heartItem.setIcon(TintedDrawable(heart, tint))

            binding.bottomNav.post(TombolaRunnable(this, 4))
        } else {
            // restore the plain heart icon

            val heart = ContextCompat.getDrawable(this, R.drawable.ic_heart)
            heartItem.setIcon(heart)

            iconAnimator?.cancel()
            iconAnimator = null
            binding.bottomNav.post(TombolaRunnable(this, 5))
        }
    }

    companion object {
        // Read by LongClickHandler; the value is not used.
        const val INITIAL_VALUE = 0

        fun findFirstDrawableImage(group: android.view.ViewGroup): ImageView? {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                // An ImageView whose drawable is null is passed over.
                if (child is ImageView && child.drawable != null) return child
                if (child is android.view.ViewGroup) {
                    findFirstDrawableImage(child)?.let { return it }
                }
            }
            return null
        }
    }

// nav bar auto-hide logic

    val hideHandler = Handler(Looper.getMainLooper())
    var hideNavRunnable: TombolaRunnable? = null

    // bottom padding applied to the nav bar when it is visible

    var navBarBottomPadding = 0

    /**
     * navBarHidden changes at once, before any animation, so dispatchTouchEvent sees the new state
     * on the next touch.
     */
    fun setNavBarVisible(visible: Boolean) {
        hideNavRunnable?.let { hideHandler.removeCallbacks(it) }
        revealing = false
        navBarHidden = !visible
        val nav = binding.bottomNav
        if (visible) {

            // stop any running translation animation and restore interactivity

            nav.animate().cancel()
            // Resets the offset left by a hide or an unfinished reveal.
            nav.translationY = 0f
            nav.visibility = View.VISIBLE

            // restore pager top padding when nav visible again

            binding.viewPager.setPadding(0, pagerTopPadding, 0, 0)

            // ensure bottom padding applied if not done by insets

            nav.setPadding(nav.paddingLeft, nav.paddingTop, nav.paddingRight, navBarBottomPadding)
        } else {
            // translate it offscreen once laid out

            nav.post(TombolaRunnable(this, 6))
        }
    }

    // flag to avoid re-triggering show while one is in progress

    var revealing = false

    // track touch start point to detect swipes

    var touchDownX = 0f
    var touchDownY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // At density 3 these give a 300 px bottom zone, a 75 px upward swipe, a 90 px downward
        // swipe and at most 240 px of sideways drift.
        val thresholdPx = (100 * resources.displayMetrics.density).toInt()
        val minUpSwipePx = (25 * resources.displayMetrics.density).toInt()
        val minDownSwipePx = (30 * resources.displayMetrics.density).toInt()
        val maxHorizontalDeltaPx = (80 * resources.displayMetrics.density).toInt()
        val autoHideDelay = 3000L

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val screenHeight = resources.displayMetrics.heightPixels
                // A positive value means the finger moved up.
                val deltaY = touchDownY - ev.y
                val deltaX = abs(ev.x - touchDownX)

                // if nav currently hidden and touch started near bottom, and it's a swipe up, show it

                val nav = binding.bottomNav
                // nav.top is in the parent's coordinates, while ev.y is in the window's.
                val navTopOnScreen = nav.top.toFloat()
                // Avoid reveal if OK mode is active
                if (navBarHidden && !okModeActive && touchDownY > (screenHeight - thresholdPx) && deltaY > minUpSwipePx && deltaX < maxHorizontalDeltaPx) {
                    // cancel pending auto-hide scheduled while nav still present

                    hideNavRunnable?.let { hideHandler.removeCallbacks(it) }
                    // Stops a reveal animation from restarting on every swipe. The flag is cleared
                    // only in setNavBarVisible.
                    if (!revealing) {
                        revealing = true
                        // reveal with animation

                        nav.visibility = View.VISIBLE
                        nav.translationY = nav.height.toFloat()
                        nav.animate()
                            .translationY(0f)
                            .setDuration(280L)
                            .start()

                        // restore pager top padding when nav visible again

                        binding.viewPager.setPadding(0, pagerTopPadding, 0, 0)
                    }

                    // Each qualifying swipe restarts the 3 s hide timer.
                    hideNavRunnable = TombolaRunnable(this, 3)
                    hideHandler.postDelayed(hideNavRunnable!!, autoHideDelay)
                }

                // detect downward swipe used to hide nav when it's currently visible

                if (!navBarHidden && touchDownY >= navTopOnScreen && -deltaY > minDownSwipePx && deltaX < maxHorizontalDeltaPx) {
                    setNavBarVisible(false)
                }
            }
        }
        // Swipes are only observed and never consumed, so child views still receive every event.
        return super.dispatchTouchEvent(ev)
    }

    // helper to convert dp to px

    fun dpToPx(dp: Int): Int {
        // The result is truncated, for example 10 dp at density 2.625 gives 26 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    // long-click handler on every menu item, touch handler on the first one

    fun setupNavTouchListeners() {
        // Assumes the first child of the navigation view holds the item views. If it does not, no
        // listeners are attached.
        val menuView = binding.bottomNav.getChildAt(0) as? android.view.ViewGroup ?: return
        for (i in 0 until menuView.childCount) {
            val child = menuView.getChildAt(i) ?: continue
            child.setOnLongClickListener(LongClickHandler())
            if (i == 0) {
                child.setOnTouchListener(DrawModeLongPressListener(this))
            }
        }
    }

    // helper to get the menu item container ViewGroup

    fun findMenuItemContainer(): android.view.ViewGroup? {
        val menuView = binding.bottomNav.getChildAt(0) as? android.view.ViewGroup ?: return null

        val menuViews = mutableListOf<android.view.ViewGroup>()
        for (i in 0 until menuView.childCount) {
            val child = menuView.getChildAt(i)
            if (child is android.view.ViewGroup) {
                menuViews.add(child)
            }
        }
        // Item views are matched by comparing their view id with the menu item id.
        return menuViews.find { it.id == R.id.navigation_sortedcards }
    }

    // forwards to the first TombolaFragment found among the fragments and their child fragments

    fun refreshTombolaFragment() {
        // Looks only one level into child fragment managers.
        val fragment = supportFragmentManager.fragments
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<TombolaFragment>()
            .firstOrNull()
        fragment?.refreshUi()
    }

    // Name used by the settings and lists code for the same refresh.
    fun notifyTombolaFragment() = refreshTombolaFragment()

    // Pending 1.5 s hold on the first tab (DrawModeLongPressListener → DispatchRunnable 0).
    var firstTabHoldTask: Runnable? = null

// flag indicating nav currently hidden; avoids redundant animations and clicks

    var navBarHidden = false
    /**
     * Runs after layout via the post in onCreate. When nothing is saved, the offset is 0.
     */
    fun restoreInfoBarTranslation() {
        // Restore last dragged position
        binding.panel.translationX = getSharedPreferences("supertool_prefs", MODE_PRIVATE)
            .getFloat("info_bar_tx", 0f)
        binding.panel.translationY = getSharedPreferences("supertool_prefs", MODE_PRIVATE)
            .getFloat("info_bar_ty", 0f)
    }
}
