/*
 * Shifts outlinedLabelTwo by offsetX and makes it fully transparent; it does nothing once the
 * fragment's binding is gone.
 */
package app.ui

import com.norrador.supertool.fragments.TombolaFragment

class TombolaTextFadeRunnable(
    private val fragment: TombolaFragment,
    private val offsetX: Float,
) : Runnable {

    override fun run() {
        fragment.binding?.outlinedLabelTwo?.apply {
            translationX = offsetX
            alpha = 0f
        }
    }
}
