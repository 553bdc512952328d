/*
 * A Firestore failure listener that deletes the held document when the task it watches fails.
 */
package app.importer

import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.firestore.DocumentReference

class DocumentDeleteOnFailure(
    val documentRef: DocumentReference,
    val mode: Int
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        documentRef.delete()
    }
}
