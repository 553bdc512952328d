package app.ui

import android.view.View
import org.webrtc.VideoTrack

/**
 * Attaches [track] to the fragment's renderer, hides the waiting overlay and marks the video as shown.
 */
class VideoTrackAttachTask(val fragment: PhoneLiveFragment, val track: VideoTrack, val kind: Int) : Runnable {
    override fun run() {
        // Posted from the signalling thread, so the view may be gone by now.
        if (fragment._binding == null) return
        // Both kinds do the same steps, and only the order of showVideo and hiding the overlay
        // differs.
        when (kind) {
            0 -> {
                // With no renderer, no sink is added, but the overlay is still hidden.
                fragment.remoteRenderer?.let { track.addSink(it) }
                fragment.showVideo(true)
                fragment.binding!!.overlayWaiting.visibility = View.GONE
            }
            else -> {
                fragment.remoteRenderer?.let { track.addSink(it) }
                fragment.binding!!.overlayWaiting.visibility = View.GONE
                fragment.showVideo(true)
            }
        }
    }
}
