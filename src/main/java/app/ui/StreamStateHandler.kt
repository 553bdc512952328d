package app.ui

import app.importer.WebRtcManager

/** After the stream document was written, tells WebRtcManager's state listeners the new state. */
class StreamStateHandler(private val state: String) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        WebRtcManager.notifyState(state)
    }
}
