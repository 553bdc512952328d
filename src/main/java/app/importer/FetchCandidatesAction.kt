package app.importer

import app.ui.TaggedSuccessListener
import com.google.firebase.firestore.QuerySnapshot

/** Receives a candidates subcollection of a closed viewer and deletes each of its documents. */
class FetchCandidatesAction(private val viewerId: String) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        val snapshot = result as QuerySnapshot
        for (doc in snapshot.documents) {
            doc.reference.delete()
                .addOnSuccessListener(TaggedSuccessListener(10, DeleteCandidatesAction(viewerId)))
        }
    }
}
