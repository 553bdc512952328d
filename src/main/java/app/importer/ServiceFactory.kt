/*
 * Picks a Firebase service when invoked: selector 0 yields the Storage reference under "display",
 * and any other value yields Firestore. The companion holds one shared factory for each.
 */
package app.importer

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

/** Creates a Firebase service instance (Storage reference or Firestore). */
class ServiceFactory(private val selector: Int) : () -> Any {
    override fun invoke(): Any =
        when (selector) {
            0 -> FirebaseStorage.getInstance().reference.child("display")
            else -> FirebaseFirestore.getInstance()
        }

    companion object {
        val storageRef: ServiceFactory = ServiceFactory(0)
        val firestoreDb: ServiceFactory = ServiceFactory(1)
    }
}
