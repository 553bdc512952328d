/*
 * Callbacks in the answering side of a WebRTC offer/answer exchange, chained through
 * SdpObserverAdapter. Any non-zero kind runs first: it attaches an incoming video track and asks
 * the peer connection for an answer. The answer comes back into a kind 0 instance, which sets it
 * as the local description and passes SendAnswerLambda on to store it.
 */
package app.ui

import com.google.firebase.firestore.DocumentReference
import org.webrtc.MediaConstraints
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

class OfferAnswerLambda(
    private val fragment: PhoneLiveFragment,
    private val reference: DocumentReference,
    private val kind: Int,
) : (SessionDescription?) -> Unit {
    override fun invoke(description: SessionDescription?) {
        when (kind) {
            // The answer produced by createAnswer becomes the local description. SendAnswerLambda
            // gets the same description to write out once this succeeds.
            0 -> fragment.peerConnection!!.setLocalDescription(
                SdpObserverAdapter(SendAnswerLambda(reference, description, fragment)),
                description!!,
            )
            else -> {
                // First incoming video track, if any
                val track = fragment.peerConnection?.transceivers
                    ?.mapNotNull { it.receiver?.track() as? VideoTrack }
                    ?.firstOrNull()
                // With no incoming video track yet, nothing is attached, but the answer is still
                // created.
                if (track != null) {
                    // View work is posted to the UI thread. If the fragment has no activity, the
                    // attach is skipped.
                    fragment.activity?.runOnUiThread(VideoTrackAttachTask(fragment, track, 1))
                }
                // The description argument is not used on this path. The new answer comes back
                // through a kind 0 instance.
                fragment.peerConnection!!.createAnswer(
                    SdpObserverAdapter(OfferAnswerLambda(fragment, reference, 0)),
                    MediaConstraints(),
                )
            }
        }
    }
}
