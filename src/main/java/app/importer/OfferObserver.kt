/*
 * Runs one viewer's WebRTC offer side with a single observer passed to both setLocalDescription
 * and setRemoteDescription, so onSetSuccess runs twice. The first pass publishes the offer and
 * watches the viewer document for an answer. The second pass, after the answer is set, reads the
 * browser's candidates. Both snapshot listeners are added to session.registrations, and any create
 * or set failure closes the session.
 */
package app.importer

import android.util.Log
import app.ui.TaggedSuccessListener
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.SetOptions
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Offer side of one viewer: sets the offer locally, writes it to the viewer document (field
 * "offer", SDP text), waits for the "answer" field, then applies the candidates the viewer writes
 * to candidates_browser.
 */
class OfferObserver(
    private val connection: PeerConnection,
    private val viewerId: String,
    private val viewerDoc: DocumentReference,
    private val session: ViewerSession,
    private val browserCandidates: CollectionReference,
    private val tag: String,
) : SdpObserver {

    override fun onCreateSuccess(description: SessionDescription?) {
        description ?: return
        connection.setLocalDescription(this, description)
    }

    override fun onSetSuccess() {
        // remoteDescription is still null after setLocalDescription succeeds, so the offer is
        // published then. After setRemoteDescription succeeds it is set, so candidates are read
        // only once the answer is in place.
        if (connection.remoteDescription == null) publishOffer() else listenCandidates()
    }

    private fun publishOffer() {
        val offer = connection.localDescription ?: return
        // merge keeps the fields the viewer wrote (joined).
        viewerDoc.set(mapOf("offer" to offer.description), SetOptions.merge())
            .addOnSuccessListener(TaggedSuccessListener(11, OnOfferPublished(viewerId)))
            .addOnFailureListener(UploadFailureListener(viewerId, 2))
            .addOnFailureListener(DocumentDeleteOnFailure(viewerDoc, 0))
        // Fires for the first snapshot and for each later change, so snapshots that hold no answer
        // yet return early.
        session.registrations += viewerDoc.addSnapshotListener { snap, _ ->
            val answer = snap?.getString("answer") ?: return@addSnapshotListener
            // Only the first answer is applied.
            if (connection.remoteDescription != null || !WebRtcManager.sessions.containsKey(viewerId)) {
                return@addSnapshotListener
            }
            connection.setRemoteDescription(this, SessionDescription(SessionDescription.Type.ANSWER, answer))
        }
    }

    private fun listenCandidates() {
        session.registrations += browserCandidates.addSnapshotListener { snaps, _ ->
            snaps ?: return@addSnapshotListener
            for (change in snaps.documentChanges) {
                // Only ADDED changes are used, so a candidate document that is later modified is
                // not applied again.
                if (change.type != DocumentChange.Type.ADDED) continue
                val data = change.document.data
                val sdp = data["candidate"] as? String ?: continue
                // A missing sdpMid becomes an empty string and a missing sdpMLineIndex becomes 0.
                // Documents without a candidate string were skipped above.
                connection.addIceCandidate(
                    IceCandidate(
                        data["sdpMid"] as? String ?: "",
                        (data["sdpMLineIndex"] as? Number)?.toInt() ?: 0,
                        sdp,
                    )
                )
            }
        }
    }

    override fun onCreateFailure(error: String?) {
        Log.e("WebRTCManager", "❌ $tag : $error")
        WebRtcManager.closeSession(viewerId, fromSide = true)
    }

    override fun onSetFailure(error: String?) {
        Log.e("WebRTCManager", "❌ $tag (set) : $error")
        WebRtcManager.closeSession(viewerId, fromSide = true)
    }
}
