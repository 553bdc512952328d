package com.norrador.supertool

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.background.HideNavResetRunnable
import app.background.HideNavRunnable
import app.background.MainPageChangeListener
import app.background.PhoneNavListener
import app.background.TabAdapter
import app.binding.PhoneLiveActivityBinding
import app.importer.LocaleHelper
import app.ui.PhoneLiveSettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

class PhoneLiveActivity : AppCompatActivity() {

    lateinit var binding: PhoneLiveActivityBinding
    val tabIds = listOf(R.id.nav_brightness, R.id.nav_vibreur, R.id.nav_settings)

    companion object {
        private const val START_INDEX = 0

        /**
         * Returns the first ImageView with a drawable, searching depth-first.
         * Only the first nested ViewGroup met is searched.
         */
        @JvmStatic
        fun findImageView(group: ViewGroup): ImageView? {
            for (i in 0 until group.childCount) {
                val child = group.getChildAt(i)
                if (child is ImageView && child.drawable != null) {
                    return child
                }
                if (child is ViewGroup) {
                    findImageView(child)?.let { return it }
                }
            }
            return null
        }
    }


    /**
     * Every resource lookup in this activity goes through the context returned by
     * LocaleHelper.wrapContext, so it has to be wrapped before super receives it.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.wrapContext(newBase))
    }

    private val handler = Handler(Looper.getMainLooper())
    // ---- State ----
    private var navHidden = false
    var navShowPending = false       // pendant le slide-up et les 2s d'attente
    private var pendingHideTask: HideNavResetRunnable? = null
    // ---- Touch gesture state ----
    private var touchStartY = 0f
    private var touchStartX = 0f
    // ---- Animator ----
    var navAnimator: ObjectAnimator? = null

    /**
     * Sees every touch before any child view does. The gesture checks only observe: every path
     * still ends in super.dispatchTouchEvent, so children get the same events.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val screenHeight = resources.displayMetrics.heightPixels
        val navBar = binding.primary as BottomNavigationView

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x
                touchStartY = ev.y
            }
            MotionEvent.ACTION_UP -> {
                val deltaY = touchStartY - ev.y  // positif = swipe up
                val deltaX = kotlin.math.abs(ev.x - touchStartX)
                val barTop = navBar.top.toFloat()

                // Swipe vertical (haut ou bas) assez long et assez droit
                val isVerticalSwipe = kotlin.math.abs(deltaY) > dpToPx(25) && deltaX < dpToPx(80)

                // Swipe vers le bas depuis la barre → masquer
                val startedBelowBar = touchStartY >= barTop

                // Branch order matters. isVerticalSwipe is true for long straight swipes in either
                // direction, so while the bar is hidden such a swipe outside the bottom zone
                // matches no branch and leaves the bar as it is. Example at density 2.0: the
                // bottom zone is the last 200 px, and the swipe must pass 50 px vertically and
                // stay under 160 px sideways.
                when {
                    // Zone basse + swipe up → show immédiat + save + switch checked
                    navHidden && touchStartY > screenHeight - dpToPx(100) && deltaY > dpToPx(25) && deltaX < dpToPx(80) -> {
                        // The explicit show is saved and copied to the settings switch, so
                        // onCreate restores it and the switch matches the bar.
                        setNavBarVisible(true)
                        val prefs = getSharedPreferences("supertool_prefs", MODE_PRIVATE)
                        prefs.edit().putBoolean("show_nav_bar", true).apply()
                        setFragmentSwitchChecked(true)
                        return super.dispatchTouchEvent(ev)
                    }
                    // Nav visible + swipe down depuis la barre → hide nav
                    !navHidden && startedBelowBar && -deltaY > dpToPx(30) && deltaX < dpToPx(80) -> {
                        setNavBarVisible(false)
                        val prefs = getSharedPreferences("supertool_prefs", MODE_PRIVATE)
                        prefs.edit().putBoolean("show_nav_bar", false).apply()
                        setFragmentSwitchChecked(false)
                        return super.dispatchTouchEvent(ev)
                    }
                    // Nav masquée + touch quelconque → reset le timer d'auto-hide
                    navHidden && !isVerticalSwipe -> {
                        // Only one hide task is pending at a time. Removing the previous one makes
                        // each touch restart the 2 s countdown.
                        pendingHideTask?.let { handler.removeCallbacks(it) }


                        // Si la barre n'est pas déjà affichée temporairement,
                        // on lance le slide-up.
                        if (!navShowPending) {
                            // Stops repeated taps during the temporary reveal from restarting the
                            // slide-up from the bottom.
                            navShowPending = true
                            // Repositionne la barre hors écran (en bas) pour le slide-up.
                            navBar.visibility = View.VISIBLE
                            // Starts one full bar height below its resting place and slides to 0
                            // over 280 ms.
                            navBar.translationY = navBar.height.toFloat()
                            navBar.animate()
                                .translationY(0f)
                                .setDuration(280L)
                                .start()
                        }



                        // Tâche relancée après 2 secondes
                        val hideTask = HideNavResetRunnable(navBar, this, 0)
                        // Runs 2000 ms after the last touch that reached this branch.
                        pendingHideTask = hideTask
                        handler.postDelayed(hideTask, 2000L)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    // ============================================================
    //  NAV BAR VISIBILITY
    //   - visible=true  → shown at once (translationY=0, VISIBLE)
    //   - visible=false → hidden by a task posted on the bar
    // ============================================================
    fun setNavBarVisible(visible: Boolean) {
        // An explicit state change cancels any pending timed hide, which would otherwise override
        // it.
        pendingHideTask?.let { handler.removeCallbacks(it) }

        // Ending the temporary reveal here means the next touch while hidden starts a fresh
        // slide-up.
        navShowPending = false
        navHidden = !visible

        val navBar = binding.primary as BottomNavigationView

        if (visible) {
            // Cancels an in-flight slide so the animator cannot overwrite the translation set just
            // below.
            navBar.animate().cancel()
            navBar.translationY = 0f
            navBar.visibility = View.VISIBLE
        } else {
            // Posted to the bar's queue instead of run now, so when called from onCreate it runs
            // after the bar is attached.
            navBar.post(HideNavRunnable(navBar, 0))
        }
    }



    /**
     * Truncates toward zero: 25 dp at density 2.625 is 65.625, giving 65 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * resources.displayMetrics.density).toInt()

    /**
     * Returns the item view of nav_vibreur inside the bottom navigation menu,
     * or null if it can't be found.
     */
    fun findNavItemGroup(): ViewGroup? {
        val navBar = binding.primary as BottomNavigationView
        // For BottomNavigationView, getChildAt(0) is the internal menu view
        // (NavigationBarMenuView), which is itself a ViewGroup containing the
        // BottomNavigationItemView items directly (no extra inner wrapper).
        val navBarRoot = navBar.getChildAt(0)
        val menuView   = navBarRoot as? ViewGroup ?: return null

        for (i in 0 until menuView.childCount) {
            val child = menuView.getChildAt(i)
            if (child is ViewGroup && child.id == R.id.nav_vibreur) return child
        }
        return null
    }

    /**
     * Only fragments in this activity's own fragment manager are searched. If there is no
     * PhoneLiveSettingsFragment, or its binding is null, nothing changes. The preference is written by the
     * caller, not here.
     */
    private fun setFragmentSwitchChecked(checked: Boolean) {
        val fragments = supportFragmentManager.fragments
        val fragment = fragments.filterIsInstance<PhoneLiveSettingsFragment>().firstOrNull()

        //  Get binding and retrieve MaterialSwitch
        fragment?.let {
            val binding = it._binding
            val switch = binding?.switchShowNavBar
            switch?.isChecked = checked
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //  EDGE-TO-EDGE
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Inflate le contenu et lie les vues
        val inflated = layoutInflater.inflate(R.layout.activity_phone_live_content, null, false)

        // A missing view fails at once with its resource name instead of causing a later crash.
        val bottomNav = ViewBindings.findChildViewById<BottomNavigationView>(inflated, R.id.bottom_nav_phone_live)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(R.id.bottom_nav_phone_live))
        val pager = ViewBindings.findChildViewById<ViewPager2>(inflated, R.id.phone_live_pager)
            ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(R.id.phone_live_pager))
        // The layout root must be a LinearLayout, otherwise this cast throws.
        val root = inflated as LinearLayout
        // The casts in this class expect primary to hold the bottom navigation and secondary the
        // ViewPager2.
        binding = PhoneLiveActivityBinding(root, bottomNav, pager, 0)
        setContentView(root)

        // ROUTER ALL
        (binding.secondary as ViewPager2).adapter = TabAdapter(this, START_INDEX)

        (binding.secondary as ViewPager2).offscreenPageLimit = 2

        //  COLOR THE GEAR ICON
        val settingsItem = (binding.primary as BottomNavigationView).menu.findItem(R.id.nav_settings)
        settingsItem?.iconTintList = android.content.res.ColorStateList.valueOf(
            androidx.core.content.ContextCompat.getColor(this, R.color.settings_icon_tint)
        )

        //  SYNC ON PAGE CHANGE
        (binding.secondary as ViewPager2).registerOnPageChangeCallback(MainPageChangeListener(this))

        //  NAV BAR TOUCH SYNC
        (binding.primary as BottomNavigationView).setOnItemSelectedListener (PhoneNavListener(this))
        //  RESELECT
        (binding.primary as BottomNavigationView).setOnItemReselectedListener (PhoneNavListener(this))

        // ==============================================================
        // NAV BAR
        // ==============================================================
        //  INITIALIZE
        (binding.primary as BottomNavigationView).selectedItemId = R.id.nav_brightness
        // restore persisted nav bar state
        val prefs = getSharedPreferences("supertool_prefs", MODE_PRIVATE)
        // Defaults to true, so the bar is shown until the user first hides it.
        val showNavBar = prefs.getBoolean("show_nav_bar", true)
        setNavBarVisible(showNavBar)
    }
}
