/*
 * Runs one deferred update on a TombolaFragment, chosen by requestType. Most branches check
 * binding first so no view is touched once it is gone; type 1 opens the style dialog without that
 * check. Types 3 and 4 make the control frame visible and opaque unless controls are hidden. Type
 * 5 refreshes the display and may restart a draw. Any other type moves the control frame by the
 * saved pos_tx_btn and pos_ty_btn offsets.
 */
package app.ui

import android.view.View
import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.fragments.TombolaFragment

class TombolaFragmentTask(
    val fragment: TombolaFragment,
    val requestType: Int,
) : Runnable {

    override fun run() {
        when (requestType) {

            0 -> if (fragment.binding != null) fragment.updateBackgroundMatrix()

            1 -> fragment.showStyleDialog()

            2 -> if (fragment.binding != null) fragment.refreshLayout()

            3 -> {
                fragment.binding?.let {
                    if (!fragment.controlsHidden) {
                        it.controlFrame.visibility = View.VISIBLE
                        it.controlFrame.alpha = 1f
                    }
                }
            }

            4 -> {
                fragment.binding?.let {
                    if (!fragment.controlsHidden) {
                        it.controlFrame.visibility = View.VISIBLE
                        it.controlFrame.alpha = 1f
                    }
                }
            }

            5 -> fragment.let {
                if (it.binding != null) {
                    val ctx = it.requireContext()
                    if (!Prefs.isKeepResultDisplay(ctx)) it.resetDisplay()
                    it.loadBackgroundImage()


                    // A draw in progress resumes only if someone is still in it. With three
                    // participants all struck, the fragment returns to idle; otherwise prepareSpin
                    // runs before startSpinAnimation.
                    if (it.drawActive && it.drawActive && it.binding != null) {
                        val activeParticipants = it.participants
                            .filter { p -> !p.isStruck }
                        if (activeParticipants.isEmpty())
                            it.resetToIdle()
                        else {
                            it.prepareSpin()
                            it.startSpinAnimation()
                        }
                    }
                }
            }

            else -> {
                fragment.binding?.let {
                    val ctx = fragment.requireContext()
                    val tx = Prefs.getFloatSetting(ctx, "pos_tx_btn")
                    val ty = Prefs.getFloatSetting(ctx, "pos_ty_btn")

                    it.controlFrame.translationX = tx
                    it.controlFrame.translationY = ty

                }
            }

        }
    }
}
