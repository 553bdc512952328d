package app.importer

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

/** Logs upload, document update or WebRTC offer errors for a given field or viewer id. */
class UploadFailureListener(private val field: String, private val kind: Int) : OnFailureListener {
    override fun onFailure(e: Exception) {
        // Kind 0 logs an upload error, 1 a non-critical update warning, any other value a WebRTC
        // offer error.
        when (kind) {
            0 -> Log.e("ProjectorManager", "❌ Upload échoué ($field): ${e.message}", e)
            1 -> Log.w("ProjectorManager", "doc.update ($field) non-critique : ${e.message}")
            else -> Log.e("WebRTCManager", "❌ Firestore offer ($field): ${e.message}")
        }
    }
}
