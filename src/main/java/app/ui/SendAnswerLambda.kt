/*
 * Writes a session answer into a Firestore document and tells the user the call is connected.
 */
package app.ui

import com.norrador.supertool.R
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.SetOptions
import org.webrtc.SessionDescription

class SendAnswerLambda(
    private val reference: DocumentReference,
    private val description: SessionDescription?,
    private val fragment: PhoneLiveFragment,
) : (SessionDescription?) -> Unit {
    override fun invoke(answer: SessionDescription?) {
        // The description is the one captured at construction; the invoked answer argument is not
        // used. Merge keeps the document's other fields, such as a stored offer.
        reference.set(
            mapOf(
                "answer" to mapOf(
                    "type" to description!!.type.canonicalForm(),
                    "sdp" to description.description,
                ),
            ),
            SetOptions.merge(),
        )
        // Shown right after set is issued, without waiting for the write's task to finish.
        fragment.showMessage(fragment.getString(R.string.phone_live_connected))
    }
}
