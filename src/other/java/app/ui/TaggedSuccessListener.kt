/*
 * Success listener for a Play services task. It hands the task's result, cast to a String-keyed
 * map, to FirestoreClient.d together with the TaskCompletionSource held as target.
 */
package app.ui

import app.importer.AssetUploadHandler
import app.importer.DeleteCandidatesAction
import app.importer.FetchCandidatesAction
import app.importer.OnOfferPublished
import app.importer.UploadSuccessHandler
import app.importer.ViewersLogger
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.core.FirestoreClient

class TaggedSuccessListener(
    private val kind: Int,
    private val target: Any
) : OnSuccessListener<Any?> {
        override fun onSuccess(result: Any?) {
            // Only the Map type is checked at this cast; its key and value types are erased. A
            // null result throws here because the cast is to a non-null Map.
            when (kind) {
                else -> FirestoreClient.d(target as TaskCompletionSource<Map<String, Any>>, result as Map<String, Any>)
            }
        }
    }
