/*
 * Runs in two passes through the same class: mode 0 animates alpha to 0 over 200 ms and sets a new
 * mode-1 instance as the end action, and that instance detaches the view from its parent and
 * clears the fragment's hintView if it is this view.
 */
package app.ui

import android.view.ViewGroup
import android.widget.TextView
import com.norrador.supertool.fragments.TombolaFragment

/**
 * Animation classique : fade out puis suppression effective de la vue.
 */
class FadeOutRemoveRunnable(
    private val view: TextView,
    private val fragment: TombolaFragment,
    private val mode : Int
) : Runnable {
    override fun run() { when(mode) {
        0->
        {
            view.animate()
                .alpha(0f)
                .setDuration(200L)
                .withEndAction(
                    FadeOutRemoveRunnable(
                        view,
                        fragment,
                        1
                    )
                )
                .start()
        }
        else->
        {
            (view.parent as? ViewGroup)?.removeView(view)
            if (fragment.hintView === view) fragment.hintView = null
        }
    } }
}
