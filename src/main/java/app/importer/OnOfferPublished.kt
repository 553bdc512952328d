package app.importer

import android.util.Log

/** Logs that the offer for a viewer was written to its document. */
class OnOfferPublished(private val viewerId: String) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        Log.d("WebRTCManager", "📤 offre publiée pour $viewerId")
    }
}
