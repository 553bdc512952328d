/*
 * Kinds 3 and 6 slide the bottom navigation down by its own height over 280 ms. They then run kind
 * 0 or kind 7, which hide the bar, zero its translation and reset the pager padding. Kinds 4 and 5
 * start and undo a looping scale pulse on the first drawable image in the menu item container.
 * Kinds 1 and 2 only call activity methods.
 */
package app.background

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.norrador.supertool.TombolaActivity

/**
 * Deferred UI steps of [TombolaActivity], chosen by [kind].
 */
class TombolaRunnable(
    val activity: TombolaActivity,
    val kind: Int
) : Runnable {

    override fun run() {
    when (kind) {
    0 -> {
        activity.binding.bottomNavigation.visibility = View.GONE
        // Translation returns to 0 after the slide, so the bar is back in its resting place if it
        // is made visible again.
        activity.binding.bottomNavigation.translationY = 0f
        activity.revealing = false
        activity.binding.viewPager.setPadding(0, activity.pagerTopPadding, 0, activity.navBarBottomPadding)
    }
    1 -> activity.setupNavTouchListeners()
    2 -> activity.restoreInfoBarTranslation()
    3 -> {
        activity.binding.bottomNavigation
            .animate()
            .translationY(activity.binding.bottomNavigation.height.toFloat())
            .setDuration(280L)
            .withEndAction(TombolaRunnable(activity, 0))
            .start()
    }
    4 -> {
        val container = activity.findMenuItemContainer() ?: return
        val icon: View? = TombolaActivity.findFirstDrawableImage(container) ?: return
        // Clipping is turned off on the container and its parent so the icon, scaled up to 1.25,
        // can draw past their bounds.
        container.clipChildren = false
        container.clipToPadding = false
        (container.parent as? ViewGroup)?.clipChildren = false
        // Any earlier pulse is cancelled before the new animator replaces it, so only one pulse
        // runs at a time.
        activity.iconAnimator?.cancel()
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.25f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.25f)
        activity.iconAnimator = ObjectAnimator.ofPropertyValuesHolder(icon, scaleX, scaleY).apply {
            duration = 750L
            // Infinite reversing repeats take the scale from 1 to 1.25 and back every 750 ms until
            // the animator is cancelled.
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }
    5 -> {
        activity.findMenuItemContainer()?.let { container ->
            TombolaActivity.findFirstDrawableImage(container)?.apply {
                // Sets the icon's scale back to 1; a missing container or image does nothing.
                scaleX = 1f; scaleY = 1f
            }
        }
    }
    6 -> {
        // Same slide as kind 3, but it ends with kind 7, which leaves revealing unchanged.
        activity.binding.bottomNavigation
            .animate()
            .translationY(activity.binding.bottomNavigation.height.toFloat())
            .setDuration(280L)
            .withEndAction(TombolaRunnable(activity, 7))
            .start()
    }
    else -> {
        activity.binding.bottomNavigation.visibility = View.GONE
        activity.binding.bottomNavigation.translationY = 0f
        activity.binding.viewPager.setPadding(0, activity.pagerTopPadding, 0, activity.navBarBottomPadding)
    }
    }
}
}
