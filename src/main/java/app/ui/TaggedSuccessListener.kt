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

/**
 * One listener class serves many callbacks. kind decides which type target is cast to, so kind and
 * target must be passed as a matching pair or the cast throws ClassCastException.
 */
class TaggedSuccessListener(
    private val kind: Int,
    private val target: Any
) : OnSuccessListener<Any?> {
        override fun onSuccess(result: Any?) {
            // Several kinds share a target type. Any kind above 13 goes to FirestoreClient.d,
            // which needs target to be a TaskCompletionSource and result a map.
            when (kind) {
                0 -> (target as ProjectorStateCallback).invoke(result)
                1 -> (target as StreamStateHandler).invoke(result)
                2 -> (target as StateDialogLambda).invoke(result)
                3 -> (target as ProjectorCallback).invoke(result)
                4 -> (target as AssetUploadHandler).invoke(result)
                5 -> (target as UploadSuccessHandler).invoke(result)
                6 -> (target as ProjectorStateCallback).invoke(result)
                7 -> (target as ViewersLogger).invoke(result)
                8 -> (target as FetchCandidatesAction).invoke(result)
                9 -> (target as FetchCandidatesAction).invoke(result)
                10 -> (target as DeleteCandidatesAction).invoke(result)
                11 -> (target as OnOfferPublished).invoke(result)
                12 -> (target as ProjectorCallback).invoke(result)
                13 -> (target as DeleteCandidatesAction).invoke(result)
                else -> FirestoreClient.d(target as TaskCompletionSource<Map<String, Any>>, result as Map<String, Any>)
            }
        }
    }
