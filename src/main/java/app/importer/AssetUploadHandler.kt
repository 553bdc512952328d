package app.importer

import android.content.Context
import android.util.Log
import app.ui.TaggedFailureListener
import app.ui.TaggedSuccessListener
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask

/**
 * Runs after a putFile succeeds and asks for the object's download URL. Success goes to
 * UploadSuccessHandler with localPath and assetKey; failure goes to TaggedFailureListener.
 */
class AssetUploadHandler(
    val assetKey: String,
    val storageRef: StorageReference,
    val context: Context,
    val localPath: String
) : (UploadTask.TaskSnapshot) -> Unit {
    override fun invoke(snapshot: UploadTask.TaskSnapshot) {
        Log.d("ProjectorManager", "✅ putFile OK ($assetKey) — récupération downloadUrl…")
        storageRef.downloadUrl
            .addOnSuccessListener(
                TaggedSuccessListener(5, UploadSuccessHandler(context, localPath, assetKey))
            )
            .addOnFailureListener(
                TaggedFailureListener(
                    context,
                    assetKey
                )
            )
    }
}
