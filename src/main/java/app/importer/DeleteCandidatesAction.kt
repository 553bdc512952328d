package app.importer

import android.util.Log

/** Logs a deleted signalling document (candidate or viewer) of a closed viewer session. */
class DeleteCandidatesAction(private val viewerId: String) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        Log.d("WebRTCManager", "🧹 signalisation effacée ($viewerId)")
    }
}
