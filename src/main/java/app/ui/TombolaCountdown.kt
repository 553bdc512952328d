/*
 * Runs a draw countdown by reposting itself on the fragment's main handler every 100 ms. Each run
 * shows the whole seconds left with a shrinking pop when the number changes. When no time is left,
 * it hides the number, tints labelThree with the stop color and calls updateSpinButton. The chain
 * stops without reposting once drawActive is false or the binding is gone.
 */
package app.ui

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.norrador.supertool.R
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.material.button.MaterialButton
import com.norrador.supertool.utils.Prefs
import kotlin.jvm.internal.Ref
import kotlin.math.ceil

class TombolaCountdown(
    val fragment: TombolaFragment,
    val drawDuration: Long,
    val drawStartTime: Long,
    val lastCountdown: Ref.IntRef
) : Runnable {
    override fun run() {
        if (fragment.drawActive && fragment.binding != null) {
            val elapsed = System.currentTimeMillis() - drawStartTime
            // Rounded up, so a 5000 ms draw with 1200 ms elapsed gives 3.8, shown as 4, and 4950
            // ms gives 1.
            val remaining = ceil(kotlin.math.max(0.0, (drawDuration - elapsed) / 1000.0)).toInt()

            if (remaining > 0) {
                // lastCountdown persists between runs, so the text and animation change once per
                // second, not on every 100 ms tick.
                if (remaining != lastCountdown.element) {
                    lastCountdown.element = remaining
                    
                    val binding = fragment.binding!!
                    binding.elapsedText.text = remaining.toString()
                    binding.elapsedText.animate().cancel()
                    binding.elapsedText.scaleX = 1.8f
                    binding.elapsedText.scaleY = 1.8f
                    binding.elapsedText.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(500L)
                        .setInterpolator(DecelerateInterpolator(2.0f))
                        .start()
                }
                fragment.mainHandler.postDelayed(this, 100L)
            } else {
                // Final state
                val binding = fragment.binding!!
                binding.elapsedText.visibility = View.GONE
                
                val currentSpinColor = Prefs.getStopBtnColor(fragment.requireContext())
                // -1 from Prefs means no saved color, so the default stop color resource is used.
                val finalColor = if (currentSpinColor == -1) ContextCompat.getColor(fragment.requireContext(), R.color.stop_btn_default) else currentSpinColor
                (binding.labelThree as MaterialButton).backgroundTintList =
                    android.content.res.ColorStateList.valueOf(finalColor)
                
                fragment.updateSpinButton()
            }
        }
    }
}
