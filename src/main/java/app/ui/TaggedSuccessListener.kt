/*
 * Forwards a Play Services task's success result to a handler object chosen by the integer kind
 * given at construction; target must have the type that kind expects, or the cast throws
 * ClassCastException. Most kinds pass the result untyped, kind 4 casts it to an upload
 * TaskSnapshot and kind 5 to a Uri, and a kind outside 0 to 13 ignores the result.
 */
package app.ui

import android.net.Uri
import app.importer.AssetUploadHandler
import app.importer.DeleteCandidatesAction
import app.importer.FetchCandidatesAction
import app.importer.OnOfferPublished
import app.importer.UploadSuccessHandler
import app.importer.ViewersLogger
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask

class TaggedSuccessListener(
    private val kind: Int,
    private val target: Any
) : OnSuccessListener<Any?> {
        override fun onSuccess(result: Any?) {
            when (kind) {
                // Kinds 0 and 6, 3 and 12, 8 and 9, and 10 and 13 reach the same handler type.
                0 -> (target as ProjectorStateCallback).invoke(result)
                1 -> (target as StreamStateHandler).invoke(result)
                2 -> (target as StateDialogLambda).invoke(result)
                3 -> (target as ProjectorCallback).invoke(result)
                4 -> (target as AssetUploadHandler).invoke(result as UploadTask.TaskSnapshot)
                5 -> (target as UploadSuccessHandler).invoke(result as Uri)
                6 -> (target as ProjectorStateCallback).invoke(result)
                7 -> (target as ViewersLogger).invoke(result)
                8 -> (target as FetchCandidatesAction).invoke(result)
                9 -> (target as FetchCandidatesAction).invoke(result)
                10 -> (target as DeleteCandidatesAction).invoke(result)
                11 -> (target as OnOfferPublished).invoke(result)
                12 -> (target as ProjectorCallback).invoke(result)
                13 -> (target as DeleteCandidatesAction).invoke(result)
            }
        }
    }
