/*
 * Routes every button of ScreenFragment to one listener class, selected by an integer action code.
 * Actions 0, 1 and the default case pick a stream mode and collapse the mode list, and action 2
 * expands or collapses that list. Actions 4 to 6 set the quality level, and the other codes cover
 * clipboard copies, room connection, help, QR scanning, and the main start/stop button. Most
 * branches skip their work when the fragment's binding is null.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import android.view.View
import app.importer.ProjectorManager
import app.importer.QualityLevel
import com.norrador.supertool.R
import com.norrador.supertool.fragments.ScreenFragment
import com.norrador.supertool.service.ProjectorStreamControl
import com.journeyapps.barcodescanner.ScanOptions

class ScreenClickListener(val fragment: ScreenFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            // Choosing a mode collapses the list and turns the arrow back before the new mode is
            // applied.
            0 -> {
                fragment.binding?.apply {
                    layoutModeExpandedList.visibility = View.GONE
                    iconImage7.rotation = 0f
                    fragment.setStreamMode("webrtc")
                }
            }
            1 -> {
                fragment.binding?.apply {
                    layoutModeExpandedList.visibility = View.GONE
                    iconImage7.rotation = 0f
                    fragment.setStreamMode("local")
                }
            }
            2 -> fragment.binding?.apply {
                // The list is expanding when it is not visible now; the arrow turns 180° when open
                // and 0° when closed.
                val willExpand = layoutModeExpandedList.visibility != View.VISIBLE
                iconImage7.rotation = if (willExpand) 180f else 0f

                if (willExpand) {
                    val context = fragment.requireContext()
                    // A missing key or a null value both count as "simple".
                    val savedMode = context
                        .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                        .getString("stream_mode", "simple") ?: "simple"

                    // Only the current mode's row is hidden, so the list offers the other two. For
                    // example, a saved "webrtc" shows the simple and local rows and hides the
                    // webrtc row.
                    rowModeSimple.visibility = if (savedMode != "simple") View.VISIBLE else View.GONE
                    rowModeWebrtc.visibility = if (savedMode != "webrtc") View.VISIBLE else View.GONE
                    rowModeLocal.visibility = if (savedMode == "local") View.GONE else View.VISIBLE
                }
                // Posted to the row view, so it runs after the current layout pass, with true when
                // the list is collapsing.
                keyRow7.post(ScreenUpdateRunnable(1, fragment, !willExpand))
            }
            // Empties the input and focuses it; this branch uses !!, so it needs a live binding.
            3 -> fragment.binding!!.apply {
                inputEdit.text?.clear()
                inputEdit.requestFocus()
            }
            4 -> fragment.setQualityMode(QualityLevel.LOW)
            5 -> fragment.setQualityMode(QualityLevel.MEDIUM)
            6 -> fragment.setQualityMode(QualityLevel.HIGH)
            // Copies the fixed port value "8080".
            7 -> fragment.copyToClipboard("8080", "📋 Port copié")
            8 -> fragment.connectToRoom()
            9 -> fragment.showHelpDialog()
            10 -> fragment.showHelpDialog()
            11 -> {
                // Limits the scanner to QR codes, with a beep and a locked orientation.
                fragment.scanLauncher.launch(
                    ScanOptions().apply {
                        setDesiredBarcodeFormats("QR_CODE")
                        setPrompt("Scanner le QR Code du projecteur")
                        setBeepEnabled(true)
                        setOrientationLocked(true)
                    }
                )
            }
            12 -> {
                // The main button has three outcomes: in simple mode it tears down the simple
                // projector, while streaming it stops the stream, and otherwise it starts screen
                // capture.
                if (fragment.binding != null) {
                    if (fragment.isSimpleMode()) {
                        // The inactive flag is saved to preferences as well as the field.
                        fragment.simpleProjectorActive = false
                        fragment.requireContext()
                            .getSharedPreferences("supertool_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("simple_projector_active", false)
                            .apply()

                        // Shows the connect controls again and resets the viewer count text to
                        // zero.
                        fragment.binding!!.apply {
                            layoutSimpleConnect.visibility = View.VISIBLE
                            btnSimpleConnect.visibility = View.VISIBLE
                            valueText2.text = "👁 0"
                            valueText4.text = ""
                        }

                        fragment.setStatusText(R.color.status_inactive, "Inactif")
                        fragment.binding!!.btnScreenStart.visibility = View.GONE
                        fragment.stopStartButtonPulse()
                        fragment.startSimpleConnectPulse()

                        // The state registration is removed and then cleared, so a later start
                        // begins without it.
                        ProjectorManager.stateRegistration?.remove()
                        ProjectorManager.stateRegistration = null
                        fragment.simpleViewerCount = 0
                        // Clears the notification posted under id 2002 that belongs to this mode.
                        fragment.requireContext()
                            .getSystemService(NotificationManager::class.java)
                            .cancel(2002)

                        fragment.updateStatusIcon(null)
                        fragment.updateSystemBars(null)
                        fragment.updateViewerLinks()
                        ProjectorManager.stopBroadcast()
                    } else if (ScreenFragment.isStreaming()) {
                        // The pending refresh task is removed before the stream service stops, so
                        // it does not fire after streaming ends.
                        fragment.mainHandler.removeCallbacks(fragment.refreshTask)
                        ProjectorStreamControl.stop(fragment.requireContext())
                        fragment.setStreamingState(false)
                        ProjectorManager.stopBroadcast()
                    } else {
                        // The retry flag is cleared before a user-started capture begins.
                        fragment.captureRetryPending = false
                        fragment.startScreenCapture()
                    }
                }
            }
            else -> fragment.binding?.apply {
                // Any action code not listed above selects simple mode.
                layoutModeExpandedList.visibility = View.GONE
                iconImage7.rotation = 0f
                fragment.setStreamMode("simple")
            }
        }
    }
}
