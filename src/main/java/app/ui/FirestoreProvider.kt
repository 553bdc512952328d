package app.ui

import com.google.firebase.firestore.FirebaseFirestore

/**
 * Supplies the [FirebaseFirestore] instance from [FirebaseFirestore.getInstance].
 */
object FirestoreProvider : () -> FirebaseFirestore {
    /**
     * Looked up on every call and never cached in this object.
     */
    override fun invoke(): FirebaseFirestore = FirebaseFirestore.getInstance()
}
