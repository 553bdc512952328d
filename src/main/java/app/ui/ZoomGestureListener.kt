package app.ui

import android.view.View
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.SettingsFragment
import com.norrador.supertool.fragments.TombolaFragment
import com.norrador.supertool.utils.Prefs
import kotlin.jvm.internal.Ref

/**
 * Ref holders are shared with the creating code, so it sees the scaling flag and pending hide this
 * listener changes.
 */
internal class ZoomGestureListener(
    private val scaling: Ref.BooleanRef,
    private val pendingHide: Ref.ObjectRef<Runnable?>,
    private val barVisible: Ref.BooleanRef,
    private val zoomTarget: View,
    private val fragment: TombolaFragment,
    private val onScaleDone: ((Float) -> Unit)?,
    private val prefKey: String,
) : android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScale(detector: android.view.ScaleGestureDetector): Boolean {
        // Scale compounds from the current scaleX and is clamped to 0.2–5.0, e.g. 4.0 × 1.5 = 6.0
        // becomes 5.0.
        val newScale = (zoomTarget.scaleX * detector.scaleFactor)
            .coerceIn(0.2f, 5.0f)
        zoomTarget.scaleX = newScale
        // Y follows X so the view always scales uniformly.
        zoomTarget.scaleY = newScale
        return true
    }

    override fun onScaleBegin(detector: android.view.ScaleGestureDetector): Boolean {
        // 1. Mark the gesture as scaling
        scaling.element = true

        // 2. Cancel any pending hide
        pendingHide.element?.let { fragment.overlayHandler.removeCallbacks(it) }
        // Cleared so the cancelled runnable is not removed a second time.
        pendingHide.element = null

        if (barVisible.element) {
            barVisible.element = false
        }

        // 3. Dim the view while scaling
        zoomTarget.animate().alpha(0.6f).setDuration(120).start()
        return true
    }

    override fun onScaleEnd(detector: android.view.ScaleGestureDetector) {
        // 1. Restore button/overlay opacity
        zoomTarget.animate().alpha(1.0f).setDuration(120).start()

        // 2. Save final scale - route to the correct preference
        if (onScaleDone != null) {
            // The callback receives the gesture scale before the reset below.
            onScaleDone(zoomTarget.scaleX)

            // The callback took the scale, so the view goes back to 1.0
            zoomTarget.scaleX = 1.0f
            zoomTarget.scaleY = 1.0f
            // With a callback, prefKey stores 1.0 rather than the gesture scale.
            Prefs.setKeyedFloatValue(fragment.requireContext(), prefKey, 1.0f)
        } else {
            Prefs.setKeyedFloatValue(fragment.requireContext(), prefKey,
                zoomTarget.scaleX)
        }

        // 3. Gesture finished
        scaling.element = false

        // 4. Refresh the sliders in the settings list
        // Looks for SettingsFragment among the top-level and child fragments
        (fragment.activity as? TombolaActivity)?.let { act ->
            val settings = act.supportFragmentManager.fragments
                .flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<SettingsFragment>()
                .firstOrNull()
            // A host other than TombolaActivity, or no SettingsFragment, means no refresh.
            settings?.refreshSliders()
        }
    }
}
