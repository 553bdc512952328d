package app.ui

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

// Serves several unrelated roles; each constructor sets the kind it stands for.
class SdpObserverAdapter : SdpObserver
{
    // Picks the role this instance plays; methods cast callback to that role's type, and a mismatched
    // kind throws ClassCastException.
    val kind: Int
    var callback: Any? = null

    constructor(function: Function1<SessionDescription?, Unit>)
    {
        kind = 0
        callback = function
    }

    override fun onCreateFailure(str: String?)
    {
    }

    override fun onCreateSuccess(
        sessionDescription: SessionDescription?
    )
    {
        (callback as Function1<Any?, Unit>).invoke(sessionDescription)
    }

    // Failures do not invoke the callback; only the success paths do.
    override fun onSetFailure(str: String?)
    {
    }

    // Set success carries no description, so the callback receives null.
    override fun onSetSuccess()
    {
        (callback as Function1<Any?, Unit>).invoke(null)
    }
}
