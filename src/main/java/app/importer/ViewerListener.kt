/*
 * Sets up or tears down one WebRTC peer connection per viewer document as the viewers collection
 * changes. For each newly added viewer without a session, it records a ViewerSession in
 * WebRtcManager.sessions and builds a connection that sends the shared video track. It then starts
 * an offer through OfferObserver, which gets the viewer document and the browser candidates
 * collection, while ViewerPeerObserver gets the Android one. A removed viewer document closes its
 * session.
 */
package app.importer

import android.util.Log
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection

class ViewerListener : EventListener<QuerySnapshot?> {
    override fun onEvent(snapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        // An error or a null snapshot drops the whole event, so none of its changes are handled.
        if (e != null || snapshots == null) return
        for (change in snapshots.getDocumentChanges()) {
            val viewerId = change.getDocument().getId()
            when (change.getType()) {
                // A viewer that already has a session is skipped, so a repeated ADDED for the same
                // id does not open a second connection.
                DocumentChange.Type.ADDED -> if (!WebRtcManager.sessions.containsKey(viewerId)) {
                    Log.d("WebRTCManager", "👀 Nouveau viewer détecté : $viewerId")
                    val track = WebRtcManager.videoTrack
                    // Without a video track or a factory, the viewer is skipped before any session
                    // is stored.
                    if (track == null) {
                        Log.w("WebRTCManager", "createViewerConnection: pas de piste vidéo")
                        continue
                    }
                    val factory = WebRtcManager.peerConnectionFactory ?: continue
                    val session = ViewerSession(viewerId)
                    // Stored before the connection exists and removed again if creation returns
                    // null.
                    WebRtcManager.sessions[viewerId] = session
                    val viewerDoc = WebRtcManager.viewersCollection().document(viewerId)
                    val androidCandidates = viewerDoc.collection("candidates_android")
                    val browserCandidates = viewerDoc.collection("candidates_browser")
                    // TCP candidates are off, all media shares one bundled transport with RTCP
                    // multiplexed, and gathering continues after the first round.
                    val config = PeerConnection.RTCConfiguration(WebRtcManager.iceServers)
                    config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
                    config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
                    config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED
                    config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
                    config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
                    config.iceTransportsType = PeerConnection.IceTransportsType.ALL
                    val connection = factory.createPeerConnection(
                        config,
                        ViewerPeerObserver(androidCandidates, viewerId, session)
                    )
                    if (connection == null) {
                        Log.e("WebRTCManager", "❌ PeerConnection null pour $viewerId")
                        WebRtcManager.sessions.remove(viewerId)
                        continue
                    }
                    session.peerConnection = connection
                    connection.addTrack(track, listOf("stream0"))
                    // The Android side only sends video
                    val constraints = MediaConstraints()
                    constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"))
                    constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"))
                    val offerTag = "createOffer-$viewerId"
                    connection.createOffer(
                        OfferObserver(connection, viewerId, viewerDoc, session, browserCandidates, offerTag),
                        constraints
                    )
                }

                // Deleting the viewer document closes its session; MODIFIED changes fall to the
                // else branch and are ignored.
                DocumentChange.Type.REMOVED -> {
                    Log.d("WebRTCManager", "👋 Document viewer supprimé : $viewerId (le navigateur est parti)")
                    WebRtcManager.closeSession(viewerId, fromSide = false)
                }

                else -> continue
            }
        }
    }
}
