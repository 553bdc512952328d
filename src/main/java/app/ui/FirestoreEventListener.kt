/*
 * Routes Firestore query snapshots by kind. Kind 0 adds each newly added document as an ICE
 * candidate to a PhoneLiveFragment's peer connection. Any other kind counts recently seen
 * documents and passes the count to an (Int) -> Unit callback. The target must be the type its
 * kind expects.
 */
package app.ui

import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import org.webrtc.IceCandidate

class FirestoreEventListener(
    private val kind: Int,
    private val target: Any,
) : EventListener<QuerySnapshot> {

    override fun onEvent(snap: QuerySnapshot?, e: FirebaseFirestoreException?) {
        when (kind) {
            0 -> {
                val fragment = target as PhoneLiveFragment
                snap ?: return
                for (change in snap.documentChanges) {
                    // Only ADDED changes are applied, so edits to or removals of candidate
                    // documents have no effect.
                    if (change.type == DocumentChange.Type.ADDED) {
                        val data = change.document.data
                        // Firestore returns whole numbers as Long, so sdpMLineIndex is narrowed to
                        // Int. Missing or mistyped fields fall back to "" or 0, and nothing is
                        // added while peerConnection is null.
                        fragment.peerConnection?.addIceCandidate(
                            IceCandidate(
                                data["sdpMid"] as? String ?: "",
                                (data["sdpMLineIndex"] as? Long)?.toInt() ?: 0,
                                data["candidate"] as? String ?: "",
                            )
                        )
                    }
                }
            }
            else -> {
                val callback = target as (Int) -> Unit
                if (e != null || snap == null) return@onEvent
                val now = System.currentTimeMillis()
                // A document counts when lastSeen is under 45000 ms old: seen 30 s ago counts, but
                // seen 50 s ago does not. A missing lastSeen becomes 0, which is far too old to
                // count.
                val count = snap.documents.count { doc ->
                    val ts = doc.getTimestamp("lastSeen")?.toDate()?.time ?: 0L
                    (now - ts) < 45000L
                }
                callback(count)
            }
        }
    }
}
