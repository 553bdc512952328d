/*
 * Runs one of ten small UI actions chosen by kind, with its two inputs passed untyped and cast
 * back inside the branch. Each kind expects its own pair of types in first and second, so a wrong
 * pair throws ClassCastException. Several branches check the fragment's binding first and skip the
 * work, or reset a pending flag, when the view is gone. Kind 9 keeps itself going by reposting the
 * Runnable held in a shared ref while spinning lasts. A kind outside 0 to 9 does nothing.
 */
package app.background

import android.content.Context
import android.media.projection.MediaProjectionManager
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import app.ui.PhoneLiveFragment
import app.ui.StreamControlFragment

import com.norrador.supertool.utils.Prefs
import com.norrador.supertool.R
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.material.bottomnavigation.BottomNavigationView


import kotlin.jvm.internal.Ref

import org.webrtc.PeerConnection

/**
 * Argument order differs by kind: kind 4 takes the ICE state first and the PhoneLiveFragment
 * second, while kind 3 takes the fragment first and the message second.
 */
class DispatchRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable  {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val activity = first as TombolaActivity
                val view = second as View
                // Cycles the draw mode 0 → 1 → 2 → 0: one more than the value from Prefs.getDrawMode, modulo 3.
                // A value of 2 wraps back to 0, the bar mode.
                val next = (Prefs.getDrawMode(activity) + 1) % 3
                // The key is built by Prefs.buildGlobalKey from "draw_mode". apply updates the
                // in-memory preferences at once and writes to disk later, so the toast and
                // notifyTombolaFragment that follow do not wait for the write.
                Prefs.getPrefs(activity).edit().putInt(Prefs.buildGlobalKey(activity, "draw_mode"), next).apply()
                val label = when (next) {
                    0 -> "🎰 Mode Barre"
                    1 -> "🎡 Mode Roue"
                    else -> "📋 Mode File"
                }
                Toast.makeText(activity, label, Toast.LENGTH_SHORT).show()
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                activity.notifyTombolaFragment()
            }
            1 -> {
                val input = first as EditText
                val ctx = second as Context
                input.requestFocus()
                val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // SHOW_IMPLICIT only asks for the keyboard, and the input method serves the
                // focused view, which is why requestFocus comes first.
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
            }
            2 -> {
                val ctx = first as Context
                val fragment = second as PhoneLiveFragment
                Toast.makeText(ctx, fragment.getString(R.string.phonelive_screenshot_saved), Toast.LENGTH_SHORT).show()
            }
            3 -> {
                val fragment = first as PhoneLiveFragment
                val message = second as String
                // Both safe calls mean that a message arriving after the view is destroyed is
                // dropped rather than throwing.
                fragment.binding?.errorText?.text = message
            }
            4 -> {
                val fragment = second as PhoneLiveFragment
                // The state is nullable: null, like NEW, CHECKING or CLOSED, falls to the empty
                // else and leaves the status and overlay unchanged.
                val state = first as PeerConnection.IceConnectionState?
                when (state) {
                    PeerConnection.IceConnectionState.CONNECTED, PeerConnection.IceConnectionState.COMPLETED -> {
                        fragment.setStatusBackground(true)
                        fragment.binding!!.overlayWaiting.visibility = View.GONE
                    }
                    PeerConnection.IceConnectionState.FAILED, PeerConnection.IceConnectionState.DISCONNECTED -> {
                        fragment.setStatusBackground(false)
                        fragment.binding!!.overlayWaiting.visibility = View.VISIBLE
                        fragment.showMessage(fragment.getString(R.string.toast_connection_lost))
                    }
                    else -> {}
                }
            }
            5 -> {
                val fragment = first as StreamControlFragment
                val ctx = second as Context
                // With no view left, the pending-projection flag is cleared instead of launching
                // the capture prompt, so no result is awaited.
                if (fragment.binding == null) {
                    fragment.awaitingProjection = false
                } else {
                    val mpm = ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    fragment.screenCaptureLauncher.launch(mpm.createScreenCaptureIntent())
                }
            }
            6 -> {
                val fragment = first as ScreenFragment
                val ctx = second as Context
                if (fragment.binding == null) {
                    // Same rule as kind 5, applied to skipNextResume.
                    fragment.skipNextResume = false
                } else {
                    val mpm = ctx.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    fragment.screenCaptureLauncher.launch(mpm.createScreenCaptureIntent())
                }
            }
            7 -> {
                val fragment = first as TombolaFragment
                val dialog = second as AlertDialog
                if (fragment.binding == null) return
                // Only a dialog still on screen is dismissed and the bottom navigation moved to
                // the tombola tab; if the dialog is already closed, nothing changes.
                if (dialog.isShowing) {
                    dialog.dismiss()
                    fragment.requireActivity().findViewById<BottomNavigationView>(R.id.bottomNavView).selectedItemId = R.id.navigation_tombola
                }
            }
            8 -> {
                val fragment = first as TombolaFragment
                val hintMoved = second as Ref.BooleanRef
                if (fragment.binding == null) return
                // The BooleanRef is shared with the code that created it, so a move recorded there
                // before this runs suppresses the style dialog.
                if (!hintMoved.element) {
                    fragment.showStyleDialog()
                }
            }
            9 -> {
                val fragment = first as TombolaFragment
                val next = second as Ref.ObjectRef<*>
                // This check ends the colour loop: once spinning is false or the view is gone,
                // nothing is reposted.
                if (fragment.binding == null || !fragment.spinning) return
                // The index wraps over the palette: with 4 colours and cycleIndex 5, 5 % 4 = 1
                // picks palette[1], and cycleIndex then becomes 6.
                fragment.backgroundColor = fragment.palette[fragment.cycleIndex % fragment.palette.size]
                fragment.applyNextColor()
                // The next tick posts next.element 220 ms later. It must be set before the first
                // run, or the branch throws.
                fragment.cycleIndex++
                fragment.cycleHandler.postDelayed((next.element ?: throw UninitializedPropertyAccessException("lateinit property bg has not been initialized")) as Runnable, 220L)
            }
        }
    }
}
