package app.ui

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.norrador.supertool.TombolaActivity
import com.norrador.supertool.fragments.TombolaFragment
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.firestore.core.Query
import kotlin.jvm.internal.Ref

/**
 * One runnable serves several deferred jobs. Its untyped arguments are cast differently per kind,
 * so each caller must pass them in the order its branch expects.
 */
class DeferredActionRunnable(
    private val kind: Int,
    private val owner: Any,
    private val first: Any,
    private val second: Any?,
    private val third: Any,
) : Runnable {

    override fun run() {
        when (kind) {
            1 -> MediaSourceEventListener.EventDispatcher.b(
                owner as MediaSourceEventListener.EventDispatcher,
                first as MediaSourceEventListener,
                second as MediaSource.MediaPeriodId?,
                third as MediaLoadData,
            )
            2 -> {
                val cb = first as TaskCompletionSource<*>
                FirestoreClient.y(owner as FirestoreClient, cb, second as Context, third as FirebaseFirestoreSettings)
            }
            else -> {
                // Any kind other than 0, 1 and 2 lands here, so its arguments must be a client, a
                // query, a list and a completion source, in that order.
                val cb = third as TaskCompletionSource<*>
                val client = owner as FirestoreClient
                val query = first as Query
                val list = second as List<*>
                FirestoreClient.k(client, query, list, cb)
            }
        }
    }
}
