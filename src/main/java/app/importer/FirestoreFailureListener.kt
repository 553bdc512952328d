package app.importer

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.SetOptions

/** Logs a Firestore failure, ignores it, or falls back to setting viewerConnected. */
class FirestoreFailureListener(private val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Kind 0 logs, 1 ignores, 2 sets viewerConnected true, any other value sets it false;
        // merging keeps the document's other fields.
        when (kind) {
            0 -> Log.e("ProjectorManager", "❌ Firestore FAILED: ${e.message}", e)
            1 -> { /* no-op */ }
            // Échec viewerConnected → forcer true
            2 -> WebRtcManager.streamDocument().set(mapOf("viewerConnected" to true), SetOptions.merge())
            // Échec viewerConnected → forcer false
            else -> WebRtcManager.streamDocument().set(mapOf("viewerConnected" to false), SetOptions.merge())
        }
    }
}
