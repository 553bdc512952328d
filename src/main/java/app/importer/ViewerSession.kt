package app.importer

import com.google.firebase.firestore.ListenerRegistration
import org.webrtc.PeerConnection

/** One browser (or phone) watching the shared screen: its connection and its Firestore listeners. */
class ViewerSession(val viewerId: String) {
    var peerConnection: PeerConnection? = null
    /** True once the connection reached CONNECTED, until it ends. */
    @Volatile var connected = false
    val registrations = mutableListOf<ListenerRegistration>()

    fun close() {
        registrations.forEach { it.remove() }
        registrations.clear()
        connected = false
        peerConnection?.close()
        peerConnection?.dispose()
        peerConnection = null
    }
}
