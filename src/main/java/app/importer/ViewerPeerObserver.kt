/*
 * Bridges one viewer's WebRTC connection events to Firestore and WebRtcManager. Local ICE
 * candidates are written to the given candidates collection, and connection state changes update
 * the session, the stream document and the state listeners. A connection that drops or fails is
 * closed through WebRtcManager.closeSession, which also deletes the viewer's documents.
 */
package app.importer

import android.util.Log
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.SetOptions
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

/** Observer of one viewer's connection: local ICE candidates go to candidates_android. */
class ViewerPeerObserver(
    private val candidates: CollectionReference,
    private val viewerId: String,
    private val session: ViewerSession,
) : PeerConnection.Observer {

    override fun onIceCandidate(candidate: IceCandidate?) {
        candidate ?: return
        // Each candidate is added as a new document. A null sdpMid is stored as "", and
        // sdpMLineIndex is stored as it is.
        candidates.add(
            mapOf(
                "candidate" to candidate.sdp,
                "sdpMid" to (candidate.sdpMid ?: ""),
                "sdpMLineIndex" to candidate.sdpMLineIndex,
            )
        ).addOnFailureListener(FirestoreFailureListener(0))
    }

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {
        Log.d("WebRTCManager", "🔗 $viewerId → $newState")
        when (newState) {
            PeerConnection.PeerConnectionState.CONNECTED -> {
                // This is set before anything else, so countConnectedSessions counts this viewer.
                // closeSession later reads it to decide whether to send "disconnected" and clear
                // viewerConnected.
                session.connected = true
                WebRtcManager.streamDocument().update("viewerConnected", true)
                    .addOnFailureListener(FirestoreFailureListener(2))
                WebRtcManager.notifyState("connected")
            }
            // The viewer is gone: this side ends the session and clears its documents.
            PeerConnection.PeerConnectionState.DISCONNECTED,
            PeerConnection.PeerConnectionState.FAILED ->
                WebRtcManager.closeSession(viewerId, fromSide = true)
            else -> {}
        }
    }

    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {
        // This only reports the error. The session stays open until onConnectionChange receives
        // DISCONNECTED or FAILED.
        if (newState == PeerConnection.IceConnectionState.FAILED) WebRtcManager.notifyState("error:ICE failed")
    }

    override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}
    override fun onAddStream(stream: MediaStream?) {}
    override fun onRemoveStream(stream: MediaStream?) {}
    override fun onDataChannel(dataChannel: DataChannel?) {}
    override fun onRenegotiationNeeded() {}
}
