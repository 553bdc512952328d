package app.ui

import com.norrador.supertool.fragments.ScreenFragment
import app.importer.LocalShareState
import app.importer.WebRtcManager

/**
 * Posted to the UI thread. Kind 0 handles session states and any other kind handles local
 * streaming states.
 */
class ScreenStateRunnable(private val kind: Int, val fragment: ScreenFragment, private val state: String) : Runnable {
    override fun run() {
        if (kind == 0) {
            when (state) {
                "connected", "waiting", "disconnected" ->
                    fragment.updateViewerCount(WebRtcManager.countConnectedSessions())
                "stopped" ->
                    fragment.setStreamingState(false)
            }
            // Links are refreshed after every state, including unrecognised ones.
            fragment.updateViewerLinks()
        } else {
            when {
                state == "streaming" -> fragment.updateViewerCount(LocalShareState.localViewerCount())
                state == "stopped"   -> fragment.setStreamingState(false)
                else -> fragment.binding?.valueText4?.text = "État : ❌  LOCAL · $state"
            }
            fragment.updateViewerLinks()
        }
    }
}
